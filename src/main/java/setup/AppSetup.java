package setup;

import android.content.Context;

import com.google.firebase.FirebaseApp;

public class AppSetup {
    public static void initialize(Context context) {
        FirebaseApp.initializeApp(context);
    }
}

// Stand-in for Firestore: nothing here reads or writes it, only the default instance is made.
package com.google.firebase.firestore;

import com.google.firebase.FirebaseApp;

public class FirebaseFirestore {
    private FirebaseFirestore() {
    }

    public static FirebaseFirestore getInstance() {
        FirebaseApp.getInstance();
        return new FirebaseFirestore();
    }
}

// Stand-in for Firebase Crash Reporting: there is no crash server, only the setting is kept.
package com.google.firebase.crash;

public class FirebaseCrash {
    private static boolean crashCollectionEnabled;

    public static void setCrashCollectionEnabled(boolean enabled) {
        crashCollectionEnabled = enabled;
    }
}

/*
 * Starts Firebase when constructed, then serves remote config values and sends analytics events.
 * The constructor registers defaults for five keys and starts fetchAndActivate; until that
 * finishes, reads return defaults or earlier activated values. configFetched turns true when the
 * fetch task completes, whether it succeeded or not. Each logging helper wraps at most one
 * parameter in a Bundle and logs it under the given event name.
 */
package com.bridatro.WoodCraftingGame;

import android.app.Activity;
import android.os.Bundle;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crash.FirebaseCrash;
import com.google.firebase.firestore.FirebaseFirestore;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.TreeMap;

class RemoteConfigManager {
    private FirebaseAnalytics analytics;
    private FirebaseRemoteConfig remoteConfig;
    /**
     * Means the fetch attempt has finished, not that new values arrived; a failed fetch sets it as
     * well.
     */
    boolean configFetched;

    public RemoteConfigManager(Activity activity, boolean debug) {

        // Initialize Firebase
        FirebaseApp.initializeApp(activity);
        analytics = FirebaseAnalytics.getInstance(activity);
        // Crash collection is on only when debug is true.
        FirebaseCrash.setCrashCollectionEnabled(debug);
        FirebaseFirestore.getInstance();
        remoteConfig = FirebaseRemoteConfig.getInstance();
        TreeMap<String, Object> defaults = new TreeMap<>();
        // int_int is stored as a Long so getLong reads it as 120 until a fetched value replaces
        // it.
        defaults.put("int_int", 120L);
        defaults.put("na", false);
        defaults.put("tappx", 0);
        defaults.put("banner_ad", false);
        defaults.put("wcg2_button", false);
        remoteConfig.setDefaultsAsync(defaults);
        Task<Boolean> task = remoteConfig.fetchAndActivate();
        // The listener is tied to the activity, so it is removed if the activity stops first and
        // configFetched then stays false.
        task.addOnCompleteListener(
                activity,
                new OnCompleteListener<Boolean>() {
                    @Override
                    public void onComplete(Task<Boolean> task) {
                        if (task.isSuccessful()) {
                            NA.logInfo(
                                "Config fetch complete. " +
                                        "int_int: " + Long.toString(remoteConfig.getLong("int_int")) +
                                        ", na: " + Boolean.toString(remoteConfig.getBoolean("na"))  +
                                        ", banner_ad: " + Boolean.toString(remoteConfig.getBoolean("banner_ad")) +
                                        ", wcg2_button: " + Boolean.toString(remoteConfig.getBoolean("wcg2_button"))
                            );
                        } else {
                            NA.logInfo("Config fetch FAILED");
                        }
                        configFetched = true;
                    }
                }
        );
    }

    /**
     * Reads the active value, falling back to the registered default; a key with neither reads as
     * false.
     */
    public boolean getBoolean(String name) {
        return remoteConfig.getBoolean(name);
    }

    /**
     * A key with neither a fetched value nor a default reads as 0.
     */
    public long getLong(String name) {
        return remoteConfig.getLong(name);
    }

    /**
     * Sends the crash text as the full_text parameter of a crash_log event rather than through a
     * crash reporter.
     */
    void logCrash(String crashText) {
        Bundle bundle = new Bundle();
        bundle.putString("full_text", crashText);
        analytics.logEvent("crash_log", bundle);
    }

    public void logEvent(String event) {
        // Logs the event with no parameters.
        analytics.logEvent(event, null);
    }

    /**
     * Each typed helper sends exactly one parameter under the name the caller gives.
     */
    void logEventWithDouble(String event, String paramName, double doubleParam) {
        Bundle bundle = new Bundle();
        bundle.putDouble(paramName, doubleParam);
        analytics.logEvent(event, bundle);
    }

    void logEventWithInt(String event, String paramName, int intParam) {
        Bundle bundle = new Bundle();
        bundle.putInt(paramName, intParam);
        analytics.logEvent(event, bundle);
    }

    void logEventWithLong(String event, String paramName, long longParam) {
        Bundle bundle = new Bundle();
        bundle.putLong(paramName, longParam);
        analytics.logEvent(event, bundle);
    }

    void logEventWithString(String event, String paramName, String stringParam) {
        Bundle bundle = new Bundle();
        bundle.putString(paramName, stringParam);
        analytics.logEvent(event, bundle);
    }
}

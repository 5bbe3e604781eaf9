/*
 * Hosts the native engine in an Android activity and connects it to ads, Play Games sign-in and
 * remote config. onCreate creates the engine first and then the three managers, so the handle is
 * set before any manager is built. Lifecycle events go on to the ad provider, activity results go
 * to PGS, and onAdClosed passes an interstitial's outcome to the engine with the stored handle.
 */
package com.bridatro.WoodCraftingGame;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.util.Log;

import ads.AdProvider;

/**
 * The activity the engine runs in. The engine reaches adProvider, pgs and remoteConfig through
 * JNI and hands its own handle back on every call into native code.
 */
public class NA extends Activity {
    private static final String TAG = "NA";

    static {
        // Runs when the class is first used, so the native methods are bound before onCreate calls
        // nativeCreate.
        System.loadLibrary("main");
    }

    AdProvider adProvider;
    PGS pgs;
    RemoteConfigManager remoteConfig;
    private long nativeHandle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        nativeHandle = nativeCreate();
        // Debug mode is on only when the manifest marks the app debuggable.
        remoteConfig = new RemoteConfigManager(this, (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        adProvider = new AdMobManager(this);
        pgs = new PGS(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        adProvider.resumeBanner();
    }

    @Override
    protected void onPause() {
        adProvider.pauseBanner();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        adProvider.destroy();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and data reach PGS; the result code is dropped.
        pgs.onActivityResult(requestCode, data);
    }

    public long getNativeHandle() {
        return nativeHandle;
    }

    public void onAdClosed(boolean shown) {
        nativeOnAdClosed(nativeHandle, shown);
    }

    static void logInfo(String message) {
        Log.i(TAG, message);
    }

    static void logDebug(String message) {
        Log.d(TAG, message);
    }

    static void logError(String message) {
        Log.e(TAG, message);
    }

    private static native long nativeCreate();

    private static native void nativeOnAdClosed(long nativeHandle, boolean shown);
}

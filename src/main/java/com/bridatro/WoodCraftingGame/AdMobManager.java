/*
 * Drives ads on top of the Google consent SDK and the Mobile Ads SDK. The constructor starts a
 * consent check. A definite consent status initializes the ads SDK at once, with personalized or
 * non-personalized requests; an unknown status first loads a consent form, and closing it or an
 * error leads to the same initialization. When the SDK reports completion, three interstitial
 * units are created and banners may be built. Banner work is posted to the main looper or the UI
 * thread, and the flags sdkReady, bannerLoaded and bannerShowing record how far setup has gone so
 * later calls reuse the existing view.
 */
package com.bridatro.WoodCraftingGame;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.google.ads.consent.ConsentForm;
import com.google.ads.consent.ConsentFormListener;
import com.google.ads.consent.ConsentInfoUpdateListener;
import com.google.ads.consent.ConsentInformation;
import com.google.ads.consent.ConsentStatus;
import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.Arrays;

import ads.AdProvider;

public class AdMobManager extends AdProvider {
    private AdView bannerAdView;
    private LinearLayout bannerContainer;
    private LinearLayout bannerLayout;
    private PopupWindow bannerPopup;
    private ConsentForm consentForm;
    /**
     * Becomes true only in the SDK initialization callback and is cleared by destroy; showBanner
     * and checkPendingConsent test it before doing anything.
     */
    private boolean sdkReady = false;
    /**
     * True once the banner view, popup and layouts have been built, so a later showBanner only
     * reloads through loadBannerAd.
     */
    private boolean bannerLoaded = false;
    /**
     * True after the popup was actually shown, false after hiding or a failed show; pauseBanner
     * leaves it set, so resumeBanner can tell that the banner should come back.
     */
    private boolean bannerShowing = false;
    /**
     * Set when the status is UNKNOWN and the form has not been shown yet; checkPendingConsent
     * clears it before showing the form, so the form is shown once from that path.
     */
    private boolean requestingConsent = false;
    /**
     * Fixed by initMobileAds; when false, every banner and interstitial request carries the
     * non-personalized extras bundle.
     */
    private boolean personalizedAds = false;
    /**
     * Set once a definite status arrives or the consent form has loaded; a failed consent update
     * leaves it false.
     */
    private boolean consentReady = false;
    public int consentFormState = -1;  // -1 - not loaded, 0 - loading, 1 - loaded
    /**
     * Asks the form's load callback to show the form as soon as it finishes loading.
     */
    private boolean consentFormPending = false;
    private WeakReference<NA> activityRef;
    /**
     * Null until the SDK has finished initializing, which isInterstitialReady and showInterstitial
     * handle by reporting nothing loaded.
     */
    InterstitialAdUnit[] interstitialAds;

    /**
     * Posted by resumeBanner as a second step, after the view's resume, to reload and re-show the
     * banner.
     */
    final class ResumeBannerTask implements Runnable {
        public void run() {
            loadBannerAd();
        }
    }

    /**
     * Keeps only a weak reference so this manager does not hold the activity alive; consent
     * checking starts immediately.
     */
    AdMobManager(NA activity) {
        NA.logInfo("initializing AdMob");
        activityRef = new WeakReference<>(activity);

        checkConsent();
    }

    /**
     * Builds three units whose load retries wait 30, 60 and 90 seconds after a failure; each unit
     * starts loading in its own constructor, so this call starts three requests.
     */
    private void initInterstitialAds() {
        NA activity = activityRef.get();
        if (activity == null) {
            return;
        }
        NA.logDebug("initializing interstitial ad");
        // Units from an earlier init stop retrying before they are replaced.
        if (interstitialAds != null) {
            for (InterstitialAdUnit unit : interstitialAds) {
                unit.cancelRetry();
            }
        }

        // Each unit copies the current personalizedAds value, so units created after a new consent
        // choice request with that choice.
        interstitialAds = new InterstitialAdUnit[]{
                new InterstitialAdUnit(
                        1,
                        activity,
                        activity.getString(R.string.interstitial_ad_unit),
                        personalizedAds,
                        30
                ),
                new InterstitialAdUnit(
                        2,
                        activity,
                        activity.getString(R.string.interstitial_ad_unit2),
                        personalizedAds,
                        60
                ),
                new InterstitialAdUnit(
                        3,
                        activity,
                        activity.getString(R.string.interstitial_ad_unit3),
                        personalizedAds,
                        90
                )
        };
    }

    /**
     * The adaptive banner API takes a width in dp, so the screen width in pixels is divided by
     * density, e.g. 1080 px at density 2.75 gives 392.7, truncated to 392 dp.
     */
    private AdSize buildBannerSize() {
        android.app.Activity activity = activityRef.get();
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);
        float widthPixels = metrics.widthPixels;
        float density = metrics.density;
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, (int) (widthPixels / density));
    }

    /**
     * A bundle with "npa" set to "1" is the AdMob extra for non-personalized ads;
     * InterstitialAdUnit uses it as well.
     */
    public static Bundle nonPersonalizedBundle() {
        Bundle extras = new Bundle();
        extras.putString("npa", "1");
        return extras;
    }

    /**
     * Stores the personalization choice before initializing, so every request built after
     * completion uses it; the test device list is applied globally before initialization.
     */
    private void initMobileAds(boolean personalized) {
        NA activity = activityRef.get();
        if (activity == null) {
            return;
        }
        personalizedAds = personalized;
        RequestConfiguration requestConfiguration = new RequestConfiguration.Builder().setTestDeviceIds(Arrays.asList(testDeviceIds)).build();
        MobileAds.setRequestConfiguration(requestConfiguration);

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(activity, new OnInitializationCompleteListener() {
            // The only place sdkReady turns true; clearing requestingConsent here stops
            // checkPendingConsent from showing the form after ads are already running.
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                sdkReady = true;
                requestingConsent = false;
                initInterstitialAds();
            }
        });
    }

    private void checkConsent() {
        NA activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Each test device is registered with the consent SDK before the status request so those
        // devices get test behaviour.
        ConsentInformation consentInformation = ConsentInformation.getInstance(activity);
        for (String deviceId : testDeviceIds) {
            consentInformation.addTestDevice(deviceId);
        }
        consentInformation.requestConsentInfoUpdate(
                new String[]{activity.getString(R.string.AdMob_publisher_id)},
                new ConsentInfoUpdateListener() {
                    public void onConsentInfoUpdated(ConsentStatus consentStatus) {
                        // PERSONALIZED and NON_PERSONALIZED initialize ads right away; UNKNOWN
                        // delays initialization until the consent form closes or fails; any other
                        // status leaves the SDK uninitialized.
                        switch (consentStatus) {
                            case PERSONALIZED:
                                NA.logDebug("Showing Personalized ads");
                                consentReady = true;
                                initMobileAds(true);
                                return;
                            case NON_PERSONALIZED:
                                NA.logDebug("Showing Non-Personalized ads");
                                consentReady = true;
                                initMobileAds(false);
                                return;
                            case UNKNOWN:
                                NA.logDebug("Requesting Consent");
                                requestingConsent = true;
                                requestConsentForm();
                                return;
                            default:
                        }
                    }

                    // On a failed update, ads still start, non-personalized, and consentReady
                    // stays false.
                    public void onFailedToUpdateConsentInfo(String errorDescription) {
						initMobileAds(false);
                    }
                }
        );
    }

    /**
     * Moves consentFormState through 0 while loading and 1 once loaded, and back to -1 after the
     * form closes or errors, so showConsentFormIfLoaded can load it again later.
     */
    private void requestConsentForm() {
        NA activity = activityRef.get();
        if (activity == null) {
            return;
        }
        consentFormState = 0;
        try {
            URL url = new URL(activity.getString(R.string.privacy_policy_url));
            consentForm = new ConsentForm.Builder(activity, url)
                    .withListener(new ConsentFormListener() {
                        public void onConsentFormLoaded() {
                            NA.logDebug("Requesting Consent: onConsentFormLoaded");
                            consentReady = true;
                            consentFormState = 1;
                            // If showConsentFormIfLoaded asked for the form during loading, it is
                            // shown now instead of waiting for another call.
                            if (consentFormPending) {
                                showConsentForm();
                            }
                        }

                        public void onConsentFormOpened() {
                            NA.logDebug("Requesting Consent: onConsentFormOpened");
                        }

                        public void onConsentFormClosed(ConsentStatus consentStatus, Boolean userPrefersAdFree) {
                            NA.logDebug("Requesting Consent: onConsentFormClosed");
                            // When the user prefers no ads, initMobileAds is not called here, so
                            // sdkReady stays false and no banner or interstitial is created.
                            if (userPrefersAdFree) {
                                NA.logDebug("Requesting Consent: User prefers AdFree");
                            } else {
                                NA.logDebug("Requesting Consent: Requesting consent again");
                                switch (consentStatus) {
                                    case PERSONALIZED:
                                        initMobileAds(true);
                                        break;

                                    case NON_PERSONALIZED:
                                        initMobileAds(false);
                                        break;

                                    // An unknown status after the form closes is treated as
                                    // non-personalized.
                                    case UNKNOWN:
                                        initMobileAds(false);
                                        break;
                                    default:
                                }
                            }
                            consentFormState = -1;
                        }

                        public void onConsentFormError(String errorDescription) {
                            NA.logDebug("Requesting Consent: onConsentFormError. Error - " + errorDescription);
                            consentFormState = -1;
                            initMobileAds(false);
                        }
                    })
                    .withPersonalizedAdsOption()
                    .withNonPersonalizedAdsOption()
                    .build();

            consentForm.load();
        } catch (Exception e) {
            FirebaseCrashlytics.getInstance().recordException(e);
            consentFormState = -1;
            initMobileAds(false);
        }
    }

    /**
     * Reloads into the view built by showBanner and shows the popup again; before showBanner has
     * built them, the null checks make this do nothing.
     */
    private void loadBannerAd() {
        NA activity = activityRef.get();
        if (activity == null) {
            return;
        }
        NA.logDebug("resuming admob");
        try {
            if (bannerAdView != null && bannerPopup != null) {
                AdRequest.Builder builder = new AdRequest.Builder();
                if (!personalizedAds) {
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalizedBundle());
                }
                bannerAdView.loadAd(builder.build());
                // bannerShowing is set only when the popup really went up, which needs the
                // activity to be resumed.
                if (showBannerPopup()) {
                    bannerPopup.update();
                    bannerShowing = true;
                }
            }
        } catch (WindowManager.BadTokenException e) {
            // A failed show leaves bannerShowing false, so resumeBanner will not queue a resume
            // until the banner is shown again.
            bannerShowing = false;
            FirebaseCrashlytics.getInstance().recordException(e);
        } catch (NullPointerException e) {
            bannerShowing = false;
            FirebaseCrashlytics.getInstance().recordException(e);
        }
    }

    /**
     * Shows the popup only while the activity is resumed and returns whether it went up. On API 24
     * and above, NO_GRAVITY places it at window coordinates 0,0. Older versions use Gravity.TOP.
     */
    private boolean showBannerPopup() {
        NA activity = activityRef.get();
        if (!activity.isResumed()) {
            return false;
        }
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                bannerPopup.showAtLocation(bannerLayout, Gravity.NO_GRAVITY, 0, 0);
            } else {
                bannerPopup.showAtLocation(bannerLayout, Gravity.TOP, 0, 0);
            }
            return true;
        } catch (WindowManager.BadTokenException e) {
            FirebaseCrashlytics.getInstance().recordException(e);
        }
        return false;
    }

    /**
     * Clears the pending flag first so a later load callback does not show the form a second time.
     */
    private void showConsentForm() {
        consentFormPending = false;
        if (consentForm == null) {
            NA.logError("Consent form is null");
        } else {
            consentForm.show();
        }
    }

    /**
     * Everything runs in a task posted to the main looper, because views may only be built on the
     * UI thread; the first successful run builds the banner and later runs only reload it.
     */
    public void showBanner(boolean animated) {
        final class BannerTask implements Runnable {
            private final WeakReference<NA> activityRef;
            private boolean animated;

            BannerTask(WeakReference<NA> activityRef, boolean animated) {
                this.activityRef = activityRef;
                this.animated = animated;
            }

            public void run() {
                NA.logDebug("showing AdMob banner");
                NA activity = activityRef.get();
                // With the activity not resumed or the SDK not ready, the task returns and nothing
                // is queued again, so the banner appears only on a later call.
                if (activity == null || !activity.isResumed()) {
                    return;
                }
                if (!sdkReady) {
                    return;
                }
                if (bannerLoaded) {
                    loadBannerAd();
                    return;
                }
                bannerAdView = new AdView(activity);
                bannerAdView.setAdSize(buildBannerSize());
                String id;
                if (animated) {
                    id = activity.getString(R.string.animated_banner_id);
                } else {
                    id = activity.getString(R.string.static_banner_id);
                }
                bannerAdView.setAdUnitId(id);
                bannerPopup = new PopupWindow(activity);
                // The popup spans the full width and wraps the ad's height; with clipping off its
                // window may extend past the screen, and the container's padding of -5 px on every
                // side pushes the ad outward.
                bannerPopup.setWindowLayoutMode(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                bannerPopup.setClippingEnabled(false);
                bannerContainer = new LinearLayout(activity);
                bannerLayout = new LinearLayout(activity);
                bannerContainer.setPadding(-5, -5, -5, -5);
                ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                params.setMargins(0, 0, 0, 0);
                bannerContainer.setOrientation(LinearLayout.VERTICAL);
                bannerContainer.addView(bannerAdView, params);
                bannerPopup.setContentView(bannerContainer);
                // Replaces the activity's content view with the empty bannerLayout, which is the
                // anchor view that showBannerPopup passes to showAtLocation.
                activity.setContentView(bannerLayout, params);
                AdRequest.Builder builder = new AdRequest.Builder();
                if (!personalizedAds) {
                    builder.addNetworkExtrasBundle(AdMobAdapter.class, nonPersonalizedBundle());
                }
                bannerAdView.loadAd(builder.build());
                // Set even when the popup could not be shown, so the next showBanner goes through
                // loadBannerAd instead of building a second view.
                bannerLoaded = true;
                if (showBannerPopup()) {
                    bannerPopup.update();
                    bannerShowing = true;
                }
                NA.logDebug("AdMob banner initialized");
            }
        }

        // The task gets the same weak reference the manager holds.
        new Handler(Looper.getMainLooper()).post(new BannerTask(activityRef, animated));
    }

    @Override
    public void requestBanner(boolean animated) {
        showBanner(animated);
    }

    @Override
    public void destroy() {
        if (interstitialAds != null) {
            for (int i = 0; i < interstitialAds.length; i++) {
                interstitialAds[i].cancelRetry();
            }
        }
        if (bannerAdView != null) {
            bannerAdView.destroy();
            bannerPopup.dismiss();
            bannerAdView = null;
            bannerContainer = null;
            bannerLoaded = false;
            bannerShowing = false;
        }
        sdkReady = false;
    }

    @Override
    public void hideBanner() {
        // Posted to the main looper like showBanner, so a hide follows any show that was queued
        // before it.
        new Handler(Looper.getMainLooper()).post(new Runnable() {

            public void run() {
                NA activity = activityRef.get();
                if (activity == null) {
                    return;
                }
                if (!bannerLoaded) {
                    return;
                }
                NA.logDebug("hiding AdMob banner");
                // While the activity is not resumed the popup stays and bannerShowing keeps its
                // value.
                if (!activity.isResumed()) {
                    return;
                }
                try {
                    bannerPopup.dismiss();
                } catch (Exception e) {
                    FirebaseCrashlytics.getInstance().recordException(e);
                }
                bannerShowing = false;
            }
        });
    }

    @Override
    public boolean isInterstitialReady() {
        if (interstitialAds != null) {
            for (int i = 0; i < interstitialAds.length; i++) {
                if (interstitialAds[i].isLoaded()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean isLocationInEeaOrUnknown() {
        NA activity = activityRef.get();
        // Reports false once the activity is gone rather than asking the consent SDK.
        return activity != null && ConsentInformation.getInstance(activity).isRequestLocationInEeaOrUnknown();
    }

    @Override
    public boolean isConsentReady() {
        return consentReady;
    }

    @Override
    public int getConsentFormState() {
        return consentFormState;
    }

    @Override
    public int[] getBannerSize() {
        NA activity = activityRef.get();
        AdSize size = buildBannerSize();
        return new int[]{size.getWidthInPixels(activity), size.getHeightInPixels(activity)};
    }

    @Override
    public void clearConsentFormPending() {
        this.consentFormPending = false;
    }

    @Override
    public void pauseBanner() {
        NA activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (!bannerLoaded) {
                    return;
                }
                bannerAdView.pause();
                bannerPopup.dismiss();
            }
        });
    }

    @Override
    public boolean checkPendingConsent() {
        if (sdkReady) {
            return true;
        }
        NA activity = activityRef.get();
        if (activity == null) {
            return false;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (consentFormState == 1 && requestingConsent) {
                    requestingConsent = false;
                    showConsentForm();
                }
            }
        });
        return false;
    }

    @Override
    public void resumeBanner() {
        NA activity = activityRef.get();
        if (activity == null) {
            return;
        }
        // Only a banner that was visible gets resumed. The reload is posted to the main queue so it
        // runs after resume(); the view's own queue would wait until its dismissed popup is shown.
        if (bannerShowing) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {

                public void run() {
                    NA.logDebug("resuming AdMob banner");
                    // activity here is the local read before posting, so the check applies to the
                    // activity present when resumeBanner was called.
                    if (!activity.isResumed() || bannerAdView == null) {
                        return;
                    }
                    bannerAdView.resume();
                    new Handler(Looper.getMainLooper()).post(new ResumeBannerTask());
                }
            });
        }
    }

    @Override
    public void showConsentFormIfLoaded() {
        NA activity = activityRef.get();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                if (consentFormState == 1) {
                    showConsentForm();
                } else if (consentFormState == -1) {
                    consentFormPending = true;
                    requestConsentForm();
                }
            }
        });
    }

    /**
     * Picks the first loaded unit in array order and returns without showing when none is loaded
     * or the units are not created yet.
     */
    @Override
    public void showInterstitial() {
        if (interstitialAds == null) {
            return;
        }
        int i = 0;
        while (i < interstitialAds.length && !interstitialAds[i].isLoaded()) {
            i++;
        }
        if (i >= interstitialAds.length) {
            return;
        }
        interstitialAds[i].show();
    }
}

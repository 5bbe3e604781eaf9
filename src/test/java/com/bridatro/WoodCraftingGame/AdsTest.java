/*
 * Robolectric tests that drive NA's ad provider through the consent, banner and interstitial
 * flows. They judge each outcome by counting log lines with StartTest.logged and by the dialogs
 * and popups that were shown. Within one test a stored consent choice lasts across starts, and log
 * lines and shown dialogs pile up until ShadowLog.clear, so several counts include lines from
 * earlier starts. Results arrive through posted main-thread work, which is why idle() comes before
 * most assertions.
 */
package com.bridatro.WoodCraftingGame;

import static com.bridatro.WoodCraftingGame.StartTest.idle;
import static com.bridatro.WoodCraftingGame.StartTest.logged;
import static com.bridatro.WoodCraftingGame.StartTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.res.Resources;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import ads.AdProvider;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Passed to choose as positions in the form's list.
     */
    private static final int PERSONALIZED = 0;
    private static final int NON_PERSONALIZED = 1;

    // The consent form's options in the order it lists them.
    private static void choose(int option) {
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
        idle();
    }

    /**
     * Builds a fresh activity and answers its consent form with personalized ads, so ads are
     * running when it returns.
     */
    private static ActivityController<NA> startWithPersonalizedAds() {
        ActivityController<NA> controller = Robolectric.buildActivity(NA.class).setup();
        controller.get().adProvider.checkPendingConsent();
        choose(PERSONALIZED);
        return controller;
    }

    @Test
    public void consentFormShowsOnceAndPersonalizedChoiceStartsAds() {
        AdProvider ads = start().adProvider;
        assertEquals(1, ads.getConsentFormState());
        assertTrue(ads.isConsentReady());
        assertTrue(ads.isLocationInEeaOrUnknown());
        // Before any choice, consent stays pending however often it is checked.
        assertFalse(ads.checkPendingConsent());
        assertFalse(ads.checkPendingConsent());
        ads.showInterstitial();
        // The only dialog is the consent form: the interstitial request adds nothing while consent
        // is pending.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        choose(PERSONALIZED);
        assertTrue(ads.checkPendingConsent());
        // Choosing personalized starts interstitial loading, and no request carries the
        // non-personalized flag npa=1.
        assertEquals(3, logged("NA", "interstitial #"));
        assertEquals(0, logged("Ads", "npa=1"));
    }

    @Test
    public void cancelAndNonPersonalizedGiveNonPersonalizedAdsAndTheChoiceIsKept() {
        start().adProvider.checkPendingConsent();
        // Cancelling stores no choice, yet the ads that start still carry npa=1.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        assertEquals(3, logged("Ads", "npa=1"));

        AdProvider ads = start().adProvider;
        ads.checkPendingConsent();
        choose(NON_PERSONALIZED);
        // Lines pile up across starts: three from the cancelled start plus three from this one
        // make six.
        assertEquals(6, logged("Ads", "npa=1"));

        ShadowLog.clear();
        ads = start().adProvider;
        // There are two forms, one from each earlier start, and this start shows none because the
        // stored choice answers it.
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertTrue(ads.checkPendingConsent());
        assertEquals(3, logged("Ads", "npa=1"));
    }

    /**
     * Starts the activity with its AdMob publisher id read as "publisher", which makes the consent
     * lookup fail.
     */
    public static class UnknownPublisherNA extends NA {
        private Resources resources;

        @Override
        public Resources getResources() {
            Resources base = super.getResources();
            // Built once and cached, so every call returns the same wrapper over the base
            // resources.
            if (resources == null) {
                resources = new Resources(base.getAssets(), base.getDisplayMetrics(), base.getConfiguration()) {
                    @Override
                    public String getString(int id) {
                        return id == R.string.AdMob_publisher_id ? "publisher" : super.getString(id);
                    }
                };
            }
            return resources;
        }
    }

    @Test
    public void failedConsentLookupStartsNonPersonalizedAds() {
        AdProvider ads = Robolectric.buildActivity(UnknownPublisherNA.class).setup().get().adProvider;
        // A failed lookup settles consent at once, with non-personalized requests and no form.
        assertTrue(ads.checkPendingConsent());
        assertEquals(3, logged("Ads", "npa=1"));
        assertEquals(0, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void consentFormOnRequestLoadsAndShowsUnlessCleared() {
        AdProvider ads = startWithPersonalizedAds().get().adProvider;
        // The state reads -1 after the startup choice; the next request moves it to 1 once the
        // posted load runs.
        assertEquals(-1, ads.getConsentFormState());
        ads.showConsentFormIfLoaded();
        // Clearing the pending request before idle lets the load finish without a show, so the
        // count stays at one, the startup form.
        ads.clearConsentFormPending();
        idle();
        assertEquals(1, ads.getConsentFormState());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // The loaded form shows at once. After the choice, a further request sets the state to 0,
        // and the form it loads shows on idle as the third dialog.
        ads.showConsentFormIfLoaded();
        choose(PERSONALIZED);
        ads.showConsentFormIfLoaded();
        assertEquals(0, ads.getConsentFormState());
        idle();
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void bannerShowsHidesPausesAndResumes() {
        ActivityController<NA> controller = startWithPersonalizedAds();
        NA activity = controller.get();
        AdProvider ads = activity.adProvider;
        // The flag picks the unit: false uses static_banner_id and true uses animated_banner_id,
        // as the last lines check.
        ads.requestBanner(false);
        idle();
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertTrue(((ViewGroup) popup.getContentView()).getChildAt(0) instanceof AdView);
        assertEquals(1, logged("Ads", "banner " + activity.getString(R.string.static_banner_id)));
        // The banner spans the full screen width in pixels.
        assertEquals(activity.getResources().getDisplayMetrics().widthPixels, ads.getBannerSize()[0]);

        ads.hideBanner();
        idle();
        assertFalse(popup.isShowing());
        // A hidden banner stays hidden through pause and resume; only a shown one comes back on
        // resume.
        controller.pause().resume();
        assertFalse(popup.isShowing());

        ads.requestBanner(true);
        idle();
        assertTrue(popup.isShowing());
        controller.pause();
        assertFalse(popup.isShowing());
        controller.resume();
        idle();
        assertTrue(popup.isShowing());

        // After destroy, banner requests log nothing.
        ads.destroy();
        ShadowLog.clear();
        ads.requestBanner(false);
        idle();
        assertEquals(0, logged("Ads", "banner"));

        // This start reads the stored personalized choice, so its banner loads without another
        // form.
        start().adProvider.requestBanner(true);
        idle();
        assertEquals(1, logged("Ads", "banner " + activity.getString(R.string.animated_banner_id)));
    }

    @Test
    public void closedInterstitialReachesEngineAndLoadsNext() {
        NA activity = startWithPersonalizedAds().get();
        assertTrue(activity.adProvider.isInterstitialReady());
        activity.adProvider.showInterstitial();
        Dialog ad = ShadowDialog.getLatestDialog();
        assertTrue(ad.isShowing());
        ad.dismiss();
        idle();
        // Dismissing the ad tells the engine it was shown, and the next interstitial load adds a
        // second "#1 loaded" line.
        assertEquals(1, logged("NA", "engine " + activity.getNativeHandle() + ": ad closed true"));
        assertEquals(2, logged("NA", "interstitial #1 loaded"));
    }

    @Test
    public void interstitialShownTwiceReachesEngineAsNotShown() {
        NA activity = startWithPersonalizedAds().get();
        activity.adProvider.showInterstitial();
        activity.adProvider.showInterstitial();
        // Showing an ad that was already shown fails, and the engine hears that it closed without
        // being shown.
        assertEquals(1, logged("NA", "engine " + activity.getNativeHandle() + ": ad closed false"));
    }

    @Test
    public void failedInterstitialRetryWaitsForResumeAndStopsOnDestroy() throws InterruptedException {
        ActivityController<NA> controller = Robolectric.buildActivity(NA.class).setup();
        NA activity = controller.get();
        // A unit with the id "unit", built directly rather than by the provider; its loads fail,
        // so it retries after a delay.
        InterstitialAdUnit unit = new InterstitialAdUnit(9, activity, "unit", true, 1);
        idle();
        assertEquals(1, logged("NA", "pending interstitial #9"));
        // Each sleep gives the delayed retry time to fire, and each retry logs one more request.
        Thread.sleep(1500);
        idle();
        assertEquals(2, logged("Ads", "interstitial unit requested"));

        // While the activity is paused no retry is sent; on resume the held retry goes out.
        controller.pause();
        Thread.sleep(1500);
        idle();
        assertEquals(2, logged("Ads", "interstitial unit requested"));
        controller.resume();
        Thread.sleep(1500);
        idle();
        assertEquals(3, logged("Ads", "interstitial unit requested"));

        activity.adProvider.checkPendingConsent();
        choose(PERSONALIZED);
        ((AdMobManager) activity.adProvider).interstitialAds[0] = unit;
        // The unit sits in the provider's first interstitial slot so that destroy reaches it; the
        // sleep after destroy leaves time for a delayed request, which the final count would show.
        controller.pause().stop().destroy();
        Thread.sleep(1500);
        assertEquals(3, logged("NA", "requesting interstitial #9 after delay"));
    }
}

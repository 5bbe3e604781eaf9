package ads;

/**
 * What the engine asks of an ad network: consent, a banner and interstitials.
 */
public abstract class AdProvider {
    // No test devices are known.
    protected String[] testDeviceIds = {};

    public abstract void requestBanner(boolean animated);

    public abstract void destroy();

    public abstract void hideBanner();

    public abstract boolean isInterstitialReady();

    public abstract boolean isLocationInEeaOrUnknown();

    public abstract boolean isConsentReady();

    public abstract int getConsentFormState();

    public abstract int[] getBannerSize();

    public abstract void clearConsentFormPending();

    public abstract void pauseBanner();

    public abstract boolean checkPendingConsent();

    public abstract void resumeBanner();

    public abstract void showConsentFormIfLoaded();

    public abstract void showInterstitial();
}

/*
 * Manages one interstitial ad slot that loads itself at construction, retries failed loads on a
 * timer and loads again after every show. A successful load stores the ad, cancels any pending
 * retry and attaches a full-screen callback that reports the close to the activity and starts the
 * next load. A failed load clears the ad and schedules a retry after retryDelaySeconds; the retry
 * runs on the UI thread and waits another period while the activity is not resumed. cancelRetry
 * stops the timer and also ends that waiting loop.
 */
package com.bridatro.WoodCraftingGame;

import com.google.ads.mediation.admob.AdMobAdapter;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class InterstitialAdUnit {
	private InterstitialAd ad;
	private WeakReference<NA> activityRef;
	private String adUnitId;
	private boolean personalized;
	private Timer retryTimer;
	private int index;
	private int retryDelaySeconds;

	/**
	 * Loading begins inside the constructor, so a new unit already has a request in flight.
	 */
	InterstitialAdUnit(int index, NA activity, String adUnitId, boolean personalized, int retryDelaySeconds) {
		this.index = index;
		this.activityRef = new WeakReference<NA>(activity);
		this.adUnitId = adUnitId;
		this.personalized = personalized;
		this.retryDelaySeconds = retryDelaySeconds;
		loadAd();
	}

	/**
	 * Builds a request with the non-personalized extras bundle when the unit was created without
	 * personalization.
	 */
	private void loadAd() {
		AdRequest.Builder builder = new AdRequest.Builder();
		if (!personalized) {
			builder.addNetworkExtrasBundle(AdMobAdapter.class, AdMobManager.nonPersonalizedBundle());
		}

		NA activity = activityRef.get();
		InterstitialAd.load(
				activity,
				adUnitId,
				builder.build(),
				new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd interstitialAd) {
						NA.logInfo("interstitial #" + Integer.toString(index) + " loaded");
						ad = interstitialAd;
						cancelRetry();
						setFullScreenCallback();
					}
					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						NA.logDebug("pending interstitial #" + Integer.toString(index) + " ad request");
						ad = null;
						// Any earlier timer is cancelled first, so each unit has at most one retry
						// scheduled at a time.
						if (retryTimer != null) {
							retryTimer.cancel();
							retryTimer.purge();
						}
						retryTimer = new Timer();
						TimerTask task = new TimerTask() {  // Retry the request after a delay
							@Override
							public void run() {
								NA.logDebug("requesting interstitial #" + Integer.toString(index) + " after delay");
								// The TimerTask runs on the Timer thread, so the load is moved to
								// the UI thread. If the activity is not resumed at that moment,
								// the retry waits another delay, unless cancelRetry ran.
								activity.runOnUiThread(
										new Runnable() {
											public void run() {
												if (!activity.isResumed()) {
													if (retryTimer != null) {
														onAdFailedToLoad(loadAdError);
													}
													return;
												}
												loadAd();
											}
										}
								);
							}
						};
						// The delay is given in milliseconds, e.g. 60 seconds becomes 60000 ms.
						retryTimer.schedule(task, retryDelaySeconds * 1000);  // Schedule task
					}
				}
		);
	}

	private void setFullScreenCallback() {
		ad.setFullScreenContentCallback(new FullScreenContentCallback() {
										@Override
										public void onAdDismissedFullScreenContent() {
											// A normal dismissal reports true, and clearing the ad
											// makes isLoaded false until the next load succeeds.
											activityRef.get().onAdClosed(true);
											ad = null;
											loadAd();
										}

										@Override
										public void onAdFailedToShowFullScreenContent(AdError adError) {
											NA.logError("Ad failed to show fullscreen content.");
											ad = null;
											activityRef.get().onAdClosed(false);
											loadAd();
										}
									});
	}

	/**
	 * Nulling the timer is what the not-resumed retry branch checks, so a retry already queued on
	 * the UI thread stops instead of scheduling itself again.
	 */
	public void cancelRetry() {
		if (retryTimer == null) {
			return;
		}
		retryTimer.cancel();
		retryTimer.purge();
		retryTimer = null;
	}

	public boolean isLoaded() {
		return (ad != null);
	}

	/**
	 * Reads the ad field when the runnable runs on the UI thread, so callers check isLoaded first,
	 * as showInterstitial does.
	 */
	public void show() {
		NA activity = activityRef.get();
		activity.runOnUiThread(
				new Runnable() {
					public void run() {
						ad.show(activity);
					}
				}
		);
	}
}

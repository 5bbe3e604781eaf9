/*
 * Wraps Google Play Games sign-in and achievements and reports every sign-in outcome to native
 * code through onAuthorize with the activity's native handle. A silent sign-in starts in the
 * constructor; the interactive path launches the sign-in intent with request code 9001 and
 * finishes in onActivityResult when it is called with that code. All outcomes pass through
 * onSignedIn or onSignInFailed, which set or clear the achievements client that showAchievements
 * and unlockAchievement need. Signing out also reports a failed authorization.
 */
package com.bridatro.WoodCraftingGame;

import android.content.Intent;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.AchievementsClient;
import com.google.android.gms.games.Games;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

public class PGS {
	NA activity;
    private AchievementsClient achievementsClient = null;
	private final GoogleSignInClient signInClient;
	
	public PGS(NA activity) {
		this.activity = activity;
		GoogleSignInOptions signInOptions =
				new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_GAMES_SIGN_IN).build();
		signInClient = GoogleSignIn.getClient(activity, signInOptions);
		// Tries a sign-in without UI at construction. The listener is not activity-scoped, so the
		// outcome is reported even if the activity stops first.
		signInClient
				.silentSignIn()
				.addOnCompleteListener(new OnCompleteListener<GoogleSignInAccount>() {
					@Override
					public void onComplete(Task<GoogleSignInAccount> task) {
						if (task.isSuccessful()) {
							onSignedIn(task.getResult());
						} else {
							onSignInFailed();
						}
					}
				})
		;
	}
	
    /**
     * Stores the achievements client before calling native code, so native code reacting to true
     * can use achievements at once.
     */
    private void onSignedIn(GoogleSignInAccount signInAccount) {
        achievementsClient = Games.getAchievementsClient(activity, signInAccount);
        onAuthorize(activity.getNativeHandle(), true);
    }

    private void onSignInFailed() {
        achievementsClient = null;
        onAuthorize(activity.getNativeHandle(), false);
    }

    /**
     * Checks the account cached by Google Sign-In rather than achievementsClient, so it can be
     * true before the silent sign-in callback has created the client.
     */
    public boolean isSignedIn() {
		return GoogleSignIn.getLastSignedInAccount(activity) != null;
    }

    public void onActivityResult(int requestCode, Intent intent) {
        switch (requestCode) {
            // 9001 is the code signIn uses; any other request code, including 5001 from
            // showAchievements, is ignored.
            case 9001 /*RC_SIGN_IN*/:
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
                try {
                    onSignedIn(task.getResult(ApiException.class));
                } catch (ApiException e) {
                    onSignInFailed();
                }
            default:
        }
    }

    public void showAchievements() {
    	// The client is null before sign-in completes and after a failure or sign-out; this is
    	// recorded as a log line, not as an exception.
    	if (achievementsClient == null) {
    		FirebaseCrashlytics.getInstance().log("showAchievements with null achievementsClient");
    		return;
		}
		achievementsClient.getAchievementsIntent()
				.addOnSuccessListener(new OnSuccessListener<Intent>() {
					@Override
					public void onSuccess(Intent intent) {
						ActivityCompat.startActivityForResult(activity, intent, 5001, null);
					}
				})
				.addOnFailureListener(new OnFailureListener() {
					@Override
					public void onFailure(Exception e) {
						FirebaseCrashlytics.getInstance().recordException(e);
					}
				})
		;
    }

    public void signIn() {
		ActivityCompat.startActivityForResult(activity, signInClient.getSignInIntent(), 9001, null);
    }

    public void signOut() {
        if (!isSignedIn()) {
            return;
        }

        // The completion runs whether sign-out succeeded or not and reports not authorized either
        // way.
        signInClient.signOut()
                .addOnCompleteListener(
						new OnCompleteListener<Void>() {
                            @Override
                            public void onComplete(Task<Void> task) {
                            	onSignInFailed();
                            }
                        });
    }

    public void unlockAchievement(String achievementId) {
		// Skipped without notice when no client exists, so unlocks made while signed out are not
		// sent.
		if (achievementsClient == null) return;
		achievementsClient.unlock(achievementId);
    }

    public static native void onAuthorize(long nativeHandle, boolean authorized);
}

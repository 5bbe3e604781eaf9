/*
 * Robolectric tests of PGS sign-in and achievements on NA. The signIn helper plays the part of the
 * sign-in screen, answering the started activity with an authAccount extra or with a cancel.
 * Engine updates are counted through the "authorized" lines logged under NA with the activity's
 * handle. A signed-in account outlasts the activity, so a later start in the same test signs in
 * without the screen.
 */
package com.bridatro.WoodCraftingGame;

import static com.bridatro.WoodCraftingGame.StartTest.idle;
import static com.bridatro.WoodCraftingGame.StartTest.logged;
import static com.bridatro.WoodCraftingGame.StartTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PlayGamesTest {
    // Answers the sign-in screen as the device does; a null account cancels it.
    private static void signIn(NA activity, String account) {
        activity.pgs.signIn();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // pgs.signIn must start the screen with request code 9001.
        assertEquals(9001, request.requestCode);
        Intent answer = account == null ? null : new Intent().putExtra("authAccount", account);
        // Goes through NA.onActivityResult, which hands the code and data to PGS.
        shadowOf(activity).receiveResult(request.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK, answer);
    }

    private static long authorized(NA activity, boolean authorized) {
        // Counts the engine lines that carry this activity's handle and the given state.
        return logged("NA", "engine " + activity.getNativeHandle() + ": authorized " + authorized);
    }

    @Test
    public void signInReachesEngineAndNextStartSignsInSilently() {
        NA activity = start();
        // A start with no stored account reports "not authorized" once.
        assertEquals(1, authorized(activity, false));
        assertFalse(activity.pgs.isSignedIn());
        signIn(activity, "player@example.com");
        assertEquals(1, authorized(activity, true));
        assertTrue(activity.pgs.isSignedIn());

        // A new activity finds the stored account and reports "authorized" without the screen.
        assertEquals(1, authorized(start(), true));
    }

    @Test
    public void cancelledSignInAndSignOutReachEngineAsNotAuthorized() {
        NA activity = start();
        signIn(activity, null);
        // The cancel adds a second "not authorized" line to the one from start.
        assertEquals(2, authorized(activity, false));

        signIn(activity, "player@example.com");
        activity.pgs.signOut();
        idle();
        assertEquals(3, authorized(activity, false));
        assertFalse(activity.pgs.isSignedIn());
        // Signing out when already signed out sends no further line.
        activity.pgs.signOut();
        idle();
        assertEquals(3, authorized(activity, false));
    }

    @Test
    public void achievementsReachGamesWhenSignedIn() {
        NA activity = start();
        signIn(activity, "player@example.com");
        activity.pgs.unlockAchievement("first_table");
        activity.pgs.unlockAchievement("first_chair");
        assertEquals(1, logged("Games", "unlocked achievement first_table"));
        assertEquals(1, logged("Games", "unlocked achievement first_chair"));
        activity.pgs.showAchievements();
        idle();
        // The achievements screen is started with request code 5001.
        assertEquals(5001, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void achievementsDoNothingWhenNotSignedIn() {
        NA activity = start();
        activity.pgs.unlockAchievement("first_table");
        activity.pgs.showAchievements();
        idle();
        assertEquals(0, logged("Games", "unlocked"));
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        // Without sign-in, showAchievements is noted once under the FirebaseCrashlytics tag
        // instead.
        assertEquals(1, logged("FirebaseCrashlytics", "showAchievements"));
    }
}

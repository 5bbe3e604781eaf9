/*
 * Shared helpers for the other Robolectric tests, plus a start-up check. start builds NA through
 * to resume, idle runs the main-looper work posted so far, and logged counts matching log lines.
 */
package com.bridatro.WoodCraftingGame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    static NA start() {
        // setup() takes the activity through create, start and resume, so onCreate's managers
        // exist when it returns.
        return Robolectric.buildActivity(NA.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // How many lines under the tag hold the text.
    static long logged(String tag, String text) {
        // Matches substrings, so a short text such as "banner" counts every line that contains it.
        return ShadowLog.getLogsForTag(tag).stream().filter(log -> log.msg.contains(text)).count();
    }

    @Test
    public void naStartsEngineAndManagers() {
        NA activity = start();
        assertNotEquals(0, activity.getNativeHandle());
        assertNotNull(activity.remoteConfig);
        assertNotNull(activity.adProvider);
        assertNotNull(activity.pgs);
        assertEquals(1, logged("NA", "initializing AdMob"));
    }
}

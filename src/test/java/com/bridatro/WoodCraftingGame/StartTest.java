package com.bridatro.WoodCraftingGame;

import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void start() {
        NA activity = Robolectric.buildActivity(NA.class).setup().get();
        assertNotEquals(0, activity.getNativeHandle());
        assertNotNull(activity.remoteConfig);
        assertNotNull(activity.adProvider);
        assertNotNull(activity.pgs);
        assertTrue(ShadowLog.getLogsForTag("NA").stream().anyMatch(log -> log.msg.equals("initializing AdMob")));
    }
}

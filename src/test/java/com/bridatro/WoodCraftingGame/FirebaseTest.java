/*
 * Robolectric tests for RemoteConfigManager's defaults and analytics events and for NA's log
 * helpers, each on a freshly started activity. Remote config is already fetched when start
 * returns, and events are checked through the lines logged under the FA tag.
 */
package com.bridatro.WoodCraftingGame;

import static com.bridatro.WoodCraftingGame.StartTest.logged;
import static com.bridatro.WoodCraftingGame.StartTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FirebaseTest {
    @Test
    public void remoteConfigDefaultsHoldWithTheirTypesOnceFetched() {
        RemoteConfigManager config = start().remoteConfig;
        // The fetch has finished by the time start returns.
        assertTrue(config.configFetched);
        assertEquals(1, logged("NA", "Config fetch complete. int_int: 120, na: false, banner_ad: false, wcg2_button: false"));
        assertEquals(120, config.getLong("int_int"));
        assertEquals(0, config.getLong("tappx"));
        assertFalse(config.getBoolean("na"));
        assertFalse(config.getBoolean("banner_ad"));
        assertFalse(config.getBoolean("wcg2_button"));
        // Keys with no value, such as "missing", read as false or 0 rather than failing.
        assertFalse(config.getBoolean("missing"));
        assertEquals(0, config.getLong("missing"));
    }

    @Test
    public void analyticsEventsCarryTheirParameter() {
        RemoteConfigManager analytics = start().remoteConfig;
        analytics.logEvent("level_start");
        analytics.logEventWithDouble("craft", "seconds", 2.5);
        analytics.logEventWithInt("sell", "coins", 7);
        // 8000000000 is beyond the int range, so the logged value proves the long is kept whole.
        analytics.logEventWithLong("save", "bytes", 8000000000L);
        analytics.logEventWithString("open", "tool", "saw");
        analytics.logCrash("engine stopped");
        assertEquals(1, logged("FA", "event level_start"));
        assertEquals(1, logged("FA", "event craft seconds=2.5"));
        assertEquals(1, logged("FA", "event sell coins=7"));
        assertEquals(1, logged("FA", "event save bytes=8000000000"));
        assertEquals(1, logged("FA", "event open tool=saw"));
        // logCrash shows up as a crash_log event with the message under full_text.
        assertEquals(1, logged("FA", "event crash_log full_text=engine stopped"));
    }

    @Test
    public void logLinesHaveTheirPriorities() {
        start();
        // Clearing after start leaves only the three helper lines, so their order in the list is
        // the call order.
        ShadowLog.clear();
        NA.logInfo("info");
        NA.logDebug("debug");
        NA.logError("error");
        int[] priorities = ShadowLog.getLogsForTag("NA").stream().mapToInt(log -> log.type).toArray();
        assertEquals(Log.INFO, priorities[0]);
        assertEquals(Log.DEBUG, priorities[1]);
        assertEquals(Log.ERROR, priorities[2]);
    }
}

/*
 * Sends one settings request for the common config type and polls until the stored values appear.
 */
package com.tencent.appstore.module;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.network.StubServerRule;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The common settings the server sends are stored where their users read them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GetSettingEngineTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    @Test
    public void theCommonSettingsAskedForAreStored() throws Exception {
        new GetSettingEngine().sendRequest(new ArrayList<Integer>(Arrays.asList(GetSettingEngine.TYPE_COMMON_CFG)));

        // Waits up to 30 s for timelyNum to reach 20. Each round idles the looper 100 ms and
        // sleeps 50 ms, so work running off the main thread can finish; the assert fails the test
        // once the time is up.
        long end = System.currentTimeMillis() + 30000;
        while (Settings.get().getInt("timelyNum", 0) != 20) {
            assertTrue("settings not stored", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        // One more idle after the first value lands, so main-looper work posted with the remaining
        // values runs before they are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(5, Settings.get().getInt("nontimelyInterval", 0));
        assertEquals(5, Settings.get().getInt("key_booking_download_daily_max_time", 0));
    }
}

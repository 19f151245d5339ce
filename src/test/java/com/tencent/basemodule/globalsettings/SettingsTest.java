/*
 * Checks that Settings keeps the latest value for a key, across plain values, grouped strings and
 * blobs. Writes go through the settings handler thread and are flushed by posting a marker to it.
 * The singleton is then cleared, and a new Settings must read everything back from its table with
 * exactly one row per key.
 */
package com.tencent.basemodule.globalsettings;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.db.model.SettingEntry;
import com.tencent.basemodule.util.HandlerUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SettingsTest {

    @Before
    public void setUp() {
        Global.setApp(RuntimeEnvironment.getApplication());
    }

    @Test
    public void valuesAndBlobsSurviveARestartOneRowPerKey() throws Exception {
        Settings settings = Settings.get();
        // Two writes to the same key: the rebuilt instance must read 8, and the row count for the
        // key must stay at 1.
        settings.setAsync("settings_test_count", 7);
        settings.setAsync("settings_test_count", 8);
        settings.setAsync("group", "settings_test_name", "value");
        settings.setBlob("settings_test_blob", new byte[]{1});
        // Flushing between the two blob writes makes the first one stored before the second
        // arrives, so the second must replace an existing row.
        flushSettingsThread();
        settings.setBlob("settings_test_blob", new byte[]{2, 3});
        flushSettingsThread();

        // a restarted process builds Settings again from the table
        Settings._instance = null;
        Settings restarted = Settings.get();
        assertEquals(8, restarted.getInt("settings_test_count", 0));
        assertEquals("value", restarted.getString("group", "settings_test_name", ""));
        assertArrayEquals(new byte[]{2, 3}, restarted.getBlob("settings_test_blob"));
        assertEquals(1, rows(restarted, "settings_test_count"));
        assertEquals(1, rows(restarted, "settings_test_blob"));
    }

    /**
     * Counts the entries in settings.setting.getAll() whose key matches; a count above 1 means a
     * write added a row instead of replacing it.
     */
    private static int rows(Settings settings, String key) {
        int rows = 0;
        for (SettingEntry entry : settings.setting.getAll()) {
            if (key.equals(entry.key)) {
                rows++;
            }
        }
        return rows;
    }

    /**
     * Handler messages run in the order they are posted, so once this runnable counts down, all
     * work posted earlier to the same handler has run. The wait fails after 10 seconds.
     */
    private static void flushSettingsThread() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        HandlerUtil.getHandler(HandlerUtil.HandlerType.SettingsHandler).post(new Runnable() {
            @Override
            public void run() {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}

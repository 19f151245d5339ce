/*
 * Tests WiseDownloadStrategy.canDownload one condition at a time, and tests the pausing of a
 * running wise download. Setup starts on Wi-Fi with plenty of storage, waits for DownloadProxy and
 * caches one 20 MB booked game as the candidate. The first test breaks one condition and then
 * restores it, so each false result comes from that condition alone. The second test sends the
 * broadcasts and network changes that the monitor receives, then waits for the task to pause.
 */
package com.tencent.appstore.wisedownload.strategy;

import static com.tencent.appstore.manager.timerjob.JobAlarms.waitFor;
import static com.tencent.basemodule.network.StubServerRule.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;

import com.tencent.appstore.module.init.WiseDownloadInitTask;
import com.tencent.appstore.wisedownload.source.BookingDownloadSource;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.SimpleDownloadInfo.DownloadState;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.basemodule.util.DateUtils;
import com.tencent.basemodule.util.FileUtil;
import com.tencent.protocol.jce.SimpleGameAppInfo;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * When a booked game may download by itself, and when a running wise download is paused (the
 * system events reach the strategy through the monitor). The class has a sandbox of its own (its
 * instrumentedPackages differ), as a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.appstore.wisedownload.condition"})
public class WiseDownloadStrategyTest {

    // whatever the app sends on its own (update checks, network events) goes to the stand-in server
    @Rule
    public StubServerRule stub = new StubServerRule();

    // The application used to send broadcasts and to reach the power service.
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_WIFI, false);
        room(1000000);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DownloadProxy.getInstance().initialized;
            }
        });
        // A single booked game of 20 MB, so the storage check below works against a known size.
        SimpleGameAppInfo game = new SimpleGameAppInfo();
        game.pkgName = "com.nbc.demo.farmstory";
        game.appName = "Farm Story";
        game.appId = 118;
        game.apkId = 118001;
        game.versionCode = 1;
        game.fileSize = 20 * 1024 * 1024;
        game.apkUrl = "http://127.0.0.1:9/apk/com.nbc.demo.farmstory/1.apk";
        BookingDownloadSource.getInstance().cacheBookingGameList(Collections.singletonList(game));
    }

    private static void room(int blocks) {
        // Sets total, free and available blocks alike for the APK directory. At 4096 bytes per
        // block, 1000000 blocks is about 4 GB.
        ShadowStatFs.registerStats(FileUtil.getApkDir(), blocks, blocks, blocks);
    }

    private void battery(int level, int status) {
        // The broadcast is sticky, so its level and status stay readable after it is sent, as with
        // the system's own battery broadcast.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_STATUS, status));
    }

    private void screen(boolean on) {
        // Sets the shadow PowerManager's interactive flag, which the screen rule reads as screen
        // on or off.
        shadowOf((PowerManager) app.getSystemService(Context.POWER_SERVICE)).setIsInteractive(on);
    }

    @Test
    public void aBookedGameDownloadsOnlyWhileEveryConditionHolds() {
        WiseDownloadStrategy strategy = new WiseDownloadStrategy();
        // With every condition met, the strategy allows a download and makes the cached game the
        // current task.
        assertTrue(strategy.canDownload());
        DownloadInfo task = BookingDownloadSource.getInstance().getCurrentDownloadInfo();
        assertEquals("com.nbc.demo.farmstory", task.packageName2);

        // Mobile data alone is refused. Wi-Fi is restored right after, so the later checks each
        // test a single condition.
        network(ConnectivityManager.TYPE_MOBILE, false);
        assertFalse(strategy.canDownload());
        network(ConnectivityManager.TYPE_WIFI, false);

        // 20% is the floor on battery, 10% while charging
        battery(15, BatteryManager.BATTERY_STATUS_DISCHARGING);
        assertFalse(strategy.canDownload());
        battery(15, BatteryManager.BATTERY_STATUS_CHARGING);
        assertTrue(strategy.canDownload());
        battery(5, BatteryManager.BATTERY_STATUS_CHARGING);
        assertFalse(strategy.canDownload());
        // Back to 80% and discharging, which is above both floors, so the battery no longer blocks
        // the checks that follow.
        battery(80, BatteryManager.BATTERY_STATUS_DISCHARGING);

        // the server's switch
        Settings.get().setAsync("key_booking_download_switch", 0);
        // Switch value 0 refuses, and 1 restores the switch.
        assertFalse(strategy.canDownload());
        Settings.get().setAsync("key_booking_download_switch", 1);

        // the server's screen rule: only while the screen is off
        Settings.get().setAsync("key_wise_download_screen_switch", 0);
        // Value 0 turns the rule on, so the screen being on refuses and off allows. Setting 1
        // turns the rule off again.
        screen(true);
        assertFalse(strategy.canDownload());
        screen(false);
        assertTrue(strategy.canDownload());
        Settings.get().setAsync("key_wise_download_screen_switch", 1);

        // today's quota spent
        Settings.get().setAsync("key_booking_download_date", DateUtils.currentDateCode());
        // Five successes dated today spend the quota, and resetting the count to 0 frees it.
        Settings.get().setAsync("key_booking_download_succ_times", 5);
        assertFalse(strategy.canDownload());
        Settings.get().setAsync("key_booking_download_succ_times", 0);

        // the game's size plus 100 MB must be free
        room(25 * 1024 * 1024 / 4096 + 100);
        assertFalse(strategy.canDownload());
        room(1000000);

        // one wise download at a time
        task.state = DownloadState.DOWNLOADING;
        // A saved wise task that is already downloading blocks any second one.
        DownloadProxy.getInstance().saveInfo(task);
        assertFalse(strategy.canDownload());
    }

    @Test
    public void aRunningWiseDownloadPausesOnUnlockWithTheScreenRuleAndWhenWifiIsLeft() throws Exception {
        // canDownload runs first, as in the test above, before the current task is read and marked
        // as downloading.
        new WiseDownloadStrategy().canDownload();
        final DownloadInfo task = BookingDownloadSource.getInstance().getCurrentDownloadInfo();
        task.state = DownloadState.DOWNLOADING;
        DownloadProxy.getInstance().saveInfo(task);
        // Runs the init task so that the system events below reach the strategy.
        new WiseDownloadInitTask().run();
        Callable<Boolean> paused = new Callable<Boolean>() {
            public Boolean call() {
                return task.state == DownloadState.PAUSED;
            }
        };

        // unlocking without the screen rule leaves it running
        screen(true);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        // Idling runs the work the broadcast queued on the main looper, and the sleep gives
        // background work time. The task must still be downloading afterwards.
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        assertEquals(DownloadState.DOWNLOADING, task.state);

        // With the screen rule on, the same unlock must pause the task.
        Settings.get().setAsync("key_wise_download_screen_switch", 0);
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(paused);

        Settings.get().setAsync("key_wise_download_screen_switch", 1);
        // The rule is turned off and the task marked as downloading again. A switch to mobile data
        // must still pause it.
        task.state = DownloadState.DOWNLOADING;
        network(ConnectivityManager.TYPE_MOBILE, true);
        waitFor(paused);

        // Wi-Fi lost with no other network left (once the pause above has run its course)
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        // Wi-Fi is restored first, so the change to network type -1 that follows is a loss of
        // Wi-Fi with no network left. That loss must pause the task.
        network(ConnectivityManager.TYPE_WIFI, false);
        task.state = DownloadState.DOWNLOADING;
        network(-1, true);
        waitFor(paused);
    }
}

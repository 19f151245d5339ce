/*
 * Drives wise download end to end through job alarms, settings and broadcasts. Setup fixes the
 * time zone through JobAlarms, starts on mobile data, gives the APK directory plenty of free space
 * and waits for DownloadProxy to initialize. tearDown restores the time zone. The test sets a
 * daily max of 2, records one success for today, books two games and fires WiseDownloadJob to
 * cache them. On Wi-Fi exactly one game must then download before the quota stops the rest, and
 * installing it must post the notification.
 */
package com.tencent.appstore.wisedownload;

import static com.tencent.appstore.manager.timerjob.JobAlarms.waitFor;
import static com.tencent.basemodule.network.StubServerRule.network;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.manager.timerjob.GetSettingJob;
import com.tencent.appstore.manager.timerjob.JobAlarms;
import com.tencent.appstore.manager.timerjob.WiseDownloadJob;
import com.tencent.appstore.module.BookingEngine;
import com.tencent.appstore.module.callback.BookingCallback;
import com.tencent.appstore.module.init.ScheduleJobTask;
import com.tencent.appstore.module.init.WiseDownloadInitTask;
import com.tencent.appstore.wisedownload.source.BookingDownloadSource;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.SimpleDownloadInfo;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.basemodule.util.DateUtils;
import com.tencent.basemodule.util.FileUtil;
import com.tencent.protocol.jce.GftBookingGameByChannelRequest;
import com.tencent.protocol.jce.GftBookingGameByChannelResponse;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.OneBookingGameInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowStatFs;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Wise download as the program runs it: the booked games come with WiseDownloadJob, and when the
 * phone joins Wi-Fi the monitor's network event makes the strategy download them by themselves,
 * as many as today's quota allows; installing one brings the "installed, try it" notification.
 * The class has a sandbox of its own (its instrumentedPackages differ), as a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.appstore.wisedownload.strategy"})
public class WiseDownloadManagerTest {

    // The package names of the two booked games. Either one may be the game that downloads, so the
    // wait checks both.
    private static final String[] GAMES = {"com.nbc.demo.dragontales", "com.nbc.demo.farmstory"};

    @Rule
    public StubServerRule stub = new StubServerRule();

    // The default time zone from before the test. tearDown restores it because TimeZone.setDefault
    // changes the whole JVM.
    private TimeZone savedZone;
    private Application app;
    // Booking answers in arrival order. The test waits until both bookings have answered, so a
    // failed booking keeps this list short of two.
    private final List<GftBookingGameByChannelResponse> booked = new ArrayList<GftBookingGameByChannelResponse>();
    private final BookingCallback bookingCallback = new BookingCallback() {
        public void onBookingGameResult(GftBookingGameByChannelResponse response) {
            booked.add(response);
        }

        public void onBookingGameFailed(GftBookingGameByChannelRequest request, int code) {
        }

        public void onGetBookingGameListFailed(int code) {
        }

        public void onGetBookingGameListSuccess(int seq, boolean hasNext, List<OneBookingGameInfo> games) {
        }
    };

    @Before
    public void setUp() throws Exception {
        // useNoonTimeZone returns the zone that was the default before, which tearDown puts back.
        savedZone = JobAlarms.useNoonTimeZone();
        app = RuntimeEnvironment.getApplication();
        network(ConnectivityManager.TYPE_MOBILE, false);
        // the phone has room for the downloads
        ShadowStatFs.registerStats(FileUtil.getApkDir(), 1000000, 1000000, 1000000);
        // The test reads and writes DownloadProxy state throughout, so it first waits for the
        // proxy's initialized flag.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return DownloadProxy.getInstance().initialized;
            }
        });
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    // Returns the first wise-download record whose package matches, or null while none exists yet.
    private static DownloadInfo wiseTask(String pkg) {
        for (DownloadInfo info : DownloadProxy.getInstance().getWiseDownloadInfos()) {
            if (pkg.equals(info.packageName2)) {
                return info;
            }
        }
        return null;
    }

    @Test
    public void bookedGamesDownloadOnWifiWithinTodaysQuotaAndTheInstallIsAnnounced() throws Exception {
        stub.server.app("com.nbc.demo.dragontales").put("released", true);
        // Puts a daily max of 2 into the settings the server answers with.
        JobAlarms.serverSetting(stub.server, 2, "key_booking_download_daily_max_time", "2");
        new ScheduleJobTask().run();
        // The jobs are scheduled first, then GetSettingJob fires to fetch the settings.
        JobAlarms.fire(GetSettingJob.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // getInt's default of 5 keeps this false until the server's value of 2 has been
                // stored.
                return Settings.get().getInt("key_booking_download_daily_max_time", 5) == 2;
            }
        });
        // one wise download already succeeded today
        Settings.get().setAsync("key_booking_download_date", DateUtils.currentDateCode());
        Settings.get().setAsync("key_booking_download_succ_times", 1);

        BookingEngine booking = new BookingEngine();
        booking.register(bookingCallback);
        booking.bookingApp(117);
        booking.bookingApp(118);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return booked.size() == 2;
            }
        });
        // Firing WiseDownloadJob must send _GetBookGamePush exactly once and cache both booked
        // games.
        JobAlarms.fire(WiseDownloadJob.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Collections.frequency(stub.server.commands(), JceCmd._GetBookGamePush) == 1
                        && BookingDownloadSource.getInstance().getCachedBookingGames().size() == 2;
            }
        });

        // started later in the deferred start-up; on mobile data nothing downloads
        new WiseDownloadInitTask().run();
        // Asking for the booked games again on mobile data must start nothing. The sleep gives any
        // task started by mistake time to appear.
        WiseDownloadMonitor.getInstance().requestBookGamePush();
        Thread.sleep(300);
        assertTrue(DownloadProxy.getInstance().getWiseDownloadInfos().isEmpty());

        // the phone joins Wi-Fi: one booked game downloads, the quota ends there
        network(ConnectivityManager.TYPE_WIFI, true);
        // Waits until one game has a finished wise task and the success count has reached 2, which
        // is the daily max.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (String pkg : GAMES) {
                    DownloadInfo info = wiseTask(pkg);
                    if (info != null && info.state == SimpleDownloadInfo.DownloadState.SUCC) {
                        return Settings.get().getInt("key_booking_download_succ_times", 0) == 2;
                    }
                }
                return false;
            }
        });
        // The pause and the main-looper idle let a second download appear, if one were started,
        // before the records are counted.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        List<DownloadInfo> wise = DownloadProxy.getInstance().getWiseDownloadInfos();
        // Only one wise task may exist, because the earlier success plus this one reaches the max
        // of 2.
        assertEquals(1, wise.size());
        final DownloadInfo done = wise.get(0);
        assertEquals(SimpleDownloadInfo.DownloadScene.WISE_BOOKING_DOWNLOAD, done.uiType);
        // The finished game leaves the booking cache, so one of the two games remains.
        assertEquals(1, BookingDownloadSource.getInstance().getCachedBookingGames().size());

        // the user installs it: "installed, try it"
        PackageInfo installed = new PackageInfo();
        // The installed package matches the download's package, version and APK file, so the app
        // can tie the install to that download.
        installed.packageName = done.packageName2;
        installed.versionCode = done.versionCode;
        installed.versionName = "1.0";
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = done.packageName2;
        installed.applicationInfo.sourceDir = done.getFilePath();
        shadowOf(app.getPackageManager()).installPackage(installed);
        // Sends the PACKAGE_ADDED broadcast that announces the install, in the form the system
        // uses.
        app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + done.packageName2)));
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification id is derived from appId. For example, appId 117 gives 117 % 100000 +
        // 10000 = 10117.
        final int id = (int) (done.appId % 100000) + 10000;
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                Notification n = shadowOf(notifications).getNotification(id);
                if (n == null) {
                    return false;
                }
                // Applies the notification's RemoteViews to read the text actually shown. The
                // expected text includes done.sourceUrl.
                View card = n.contentView.apply(app, new FrameLayout(app));
                return ((TextView) card.findViewById(R.id.content)).getText().toString()
                        .equals("您预约的" + done.sourceUrl + "已经在wifi环境下安装完成，立即体验吧！");
            }
        });
    }
}

/*
 * Drives the timer jobs that ScheduleJobTask registers, using Robolectric's alarm and looper
 * shadows, and checks their effects against the server that StubServerRule provides. Each test
 * first runs ScheduleJobTask so the alarms exist. It then either lets the shadow AlarmManager fire
 * them as the main looper's clock advances, or fires one job directly through JobAlarms.fire. It
 * then polls with waitFor until the effect shows in the server's command log, the Settings store,
 * the NacCache or the stat table. All the command counts come from the list of commands the stub
 * server has received, so every count assertion depends on the requests made since the rule set
 * that server up.
 */
package com.tencent.appstore.manager.timerjob;

import static com.tencent.appstore.manager.timerjob.JobAlarms.alarmOf;
import static com.tencent.appstore.manager.timerjob.JobAlarms.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.widget.Button;
import android.widget.ImageView;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.MainActivity;
import com.tencent.appstore.manager.booking.PushManager;
import com.tencent.appstore.module.init.ScheduleJobTask;
import com.tencent.appstore.splash.LogoActivity;
import com.tencent.appstore.wisedownload.WiseDownloadManager;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.db.download.table.SimpleLogTable;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.basemodule.network.cache.NacCache;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.model.SimpleLogRecord;
import com.tencent.basemodule.util.FileNameHelper;
import com.tencent.basemodule.util.FileUtil;
import com.tencent.protocol.jce.GetOemOpenScreenListResponse;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.OpenScreenInfo;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.time.Duration;
import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The timer jobs as the deferred start-up schedules them (ScheduleJobTask): each alarm's broadcast
 * reaches ScheduleJobReceiver, which runs the job. The class has a sandbox of its own (its
 * instrumentedPackages differ), so the app starts as in a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.appstore.manager.timerjob"})
public class TimerJobTest {

    // The rule supplies stub.server; its recorded command list and its stat count are what the
    // assertions below read.
    @Rule
    public StubServerRule stub = new StubServerRule();

    // Counts how many requests with command id cmd the stub server has received, as a frequency
    // over its recorded list; after two settings pulls, count(JceCmd._GetSetting) returns 2.
    private int count(int cmd) {
        return Collections.frequency(stub.server.commands(), cmd);
    }

    @Test
    public void jobsRunOnStartAgainAtTheirIntervalAndTheSplashListOnceAfterThreeHours() throws Exception {
        // With auto-scheduling on, the shadow AlarmManager delivers each alarm's broadcast once
        // the looper clock passes its trigger time; without it, the idle and idleFor calls below
        // would fire nothing.
        ShadowAlarmManager.setAutoSchedule(true);
        new ScheduleJobTask().run();

        // Read before any idling advances the shadow clock, so it equals the time the alarms were
        // set against.
        long now = SystemClock.elapsedRealtime();
        // GetSettingJob triggers at now rather than one interval later, so the first settings pull
        // happens at start.
        assertEquals(now, alarmOf(GetSettingJob.class).triggerAtTime);
        assertEquals(3 * 3600 * 1000L, alarmOf(GetSettingJob.class).interval);
        assertEquals(5 * 60 * 1000L, alarmOf(StatReportJob.class).interval);
        assertEquals(3 * 3600 * 1000L, alarmOf(PushJob.class).interval);
        assertEquals(30 * 60 * 1000L, alarmOf(WiseDownloadMonitorJob.class).interval);
        assertEquals(3600 * 1000L, alarmOf(WiseDownloadJob.class).interval);
        // the open-screen list: once, three hours after the start
        assertEquals(now + 3 * 3600 * 1000L, alarmOf(SplashJob.class).triggerAtTime);
        assertEquals(0, alarmOf(SplashJob.class).interval);
        // The stat upload has a test of its own; a send still in flight when this test ends would
        // lose its queued work in the sandbox reset and keep the shared StatCenter busy.
        ((AlarmManager) Global.getApp().getSystemService(Context.ALARM_SERVICE))
                .cancel(alarmOf(StatReportJob.class).operation);

        // Idling delivers only the alarms due now, so exactly one GetSetting request is expected;
        // the open-screen alarm at now + 3 h is not due yet, hence zero open-screen requests.
        shadowOf(Looper.getMainLooper()).idle();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(JceCmd._GetSetting) == 1;
            }
        });
        assertEquals(0, count(JceCmd._GetOemOpenScreenList));

        // Three hours on, both the second GetSettingJob run (now + 3 h) and the one-shot SplashJob
        // (now + 3 h) are due, so the wait expects 2 settings pulls and 1 open-screen request.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(JceCmd._GetSetting) == 2 && count(JceCmd._GetOemOpenScreenList) == 1;
            }
        });
        // Another three hours brings the third settings pull at now + 6 h; the splash alarm has
        // interval 0 and so no repeat, which keeps its count at 1.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(3));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return count(JceCmd._GetSetting) == 3;
            }
        });
        assertEquals(1, count(JceCmd._GetOemOpenScreenList));
    }

    @Test
    public void settingsPullStoresTheServersValuesForTheirReaders() throws Exception {
        // These values are put on the stub server before the schedule runs, so the settings pull
        // fired below returns them; the assertions then read them back through the readers that
        // convert them.
        JobAlarms.serverSetting(stub.server, 1, "operation_push_daily_show_times", "3");
        JobAlarms.serverSetting(stub.server, 1, "operation_push_request_gap", "4");
        JobAlarms.serverSetting(stub.server, 2, "nontimelyInterval", "7");
        JobAlarms.serverSetting(stub.server, 2, "key_booking_download_daily_max_time", "2");
        new ScheduleJobTask().run();

        // Fires the settings job directly instead of waiting for its alarm; storing happens
        // asynchronously, hence the polls. Each getInt default (5 and 2) differs from the expected
        // value, so a wait cannot pass before the store.
        JobAlarms.fire(GetSettingJob.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Settings.get().getInt("nontimelyInterval", 5) == 7;
            }
        });
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Settings.get().getInt(Settings.KEY_OPERATION_PUSH_DAILY_SHOW_TIMES, 2) == 3;
            }
        });
        // The readers scale the server's units: the gap "4" becomes 4 * 3600 = 14400 seconds, and
        // the interval "7" becomes 7 * 60 = 420 seconds. GetSettingJob keeps 3 h because no value
        // for it is set here.
        assertEquals(4 * 3600L, PushManager.getInstance().getRequestGapSeconds());
        assertEquals(7 * 60L, new StatReportJob().getIntervalSeconds());
        assertEquals(3 * 3600L, new GetSettingJob().getIntervalSeconds());
        assertEquals(2, WiseDownloadManager.getInstance().getRemainingDailyCount());
        // None of the four serverSetting calls covers this key or the two switches below, so their
        // values come from the rest of the server's settings answer.
        assertEquals(3, Settings.get().getInt(Settings.KEY_UPDATE_HINT_GAP, 0));
        // switches the server sent stay as sent
        assertEquals(1, Settings.get().getInt("key_booking_download_switch", 0));
        assertTrue(Settings.get().getInt("key_wise_download_screen_switch", 0) == 1);
    }

    @Test
    public void splashJobCachesTheServersOpenScreensAndTheirImages() throws Exception {
        new ScheduleJobTask().run();
        // Fires SplashJob directly. The response is cached under "cache_splash", and each image
        // lands in the pic dir under the MD5 hex of its image URL. The second wait polls until
        // every such file is non-empty; an absent file also reads length 0.
        JobAlarms.fire(SplashJob.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return NacCache.getInstance().loadStruct("cache_splash", GetOemOpenScreenListResponse.class) != null;
            }
        });
        final GetOemOpenScreenListResponse cached = (GetOemOpenScreenListResponse) NacCache.getInstance()
                .loadStruct("cache_splash", GetOemOpenScreenListResponse.class);
        assertEquals(2, cached.activityList.size());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                for (OpenScreenInfo screen : cached.activityList) {
                    if (new File(FileUtil.getPicDir(), FileNameHelper.md5Hex(screen.activityImg)).length() == 0) {
                        return false;
                    }
                }
                return true;
            }
        });

        // a later start after consent shows the first picture and counts down to the main screen
        PreferenceManager.getDefaultSharedPreferences(Global.getApp()).edit()
                .putBoolean(Global.getApp().getString(R.string.be), true).commit();
        // setup() runs create, start and resume; the idle then runs the posted work that loads the
        // first cached picture into the image view.
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        ImageView picture = (ImageView) logo.findViewById(R.id.splash_image);
        assertEquals(new File(FileUtil.getPicDir(), FileNameHelper.md5Hex(cached.activityList.get(0).activityImg)).getPath(),
                shadowOf(((BitmapDrawable) picture.getDrawable()).getBitmap()).getCreatedFromPath());
        // The countdown starts at 4 and falls one per second. After 2 s it reads 2 and no activity
        // has started; after 2 s more it ends, starts MainActivity and finishes the logo screen.
        assertEquals("跳过 4", ((Button) logo.findViewById(R.id.splash_countdown)).getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("跳过 2", ((Button) logo.findViewById(R.id.splash_countdown)).getText().toString());
        assertEquals(null, shadowOf(logo).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(MainActivity.class.getName(), shadowOf(logo).getNextStartedActivity().getComponent().getClassName());
        assertTrue(logo.isFinishing());

        // a start left with back during the countdown opens nothing when the countdown would end
        ActivityController<LogoActivity> left = Robolectric.buildActivity(LogoActivity.class).setup();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }

    // Sums the payloads over up to 100 stored log records; one record can hold several payloads,
    // so this counts stat entries, not records.
    private static int storedStats() {
        int count = 0;
        for (SimpleLogRecord record : SimpleLogTable.getInstance().loadLogRecords(100, null)) {
            count += record.payloads.size();
        }
        return count;
    }

    @Test
    public void statReportJobUploadsTheStoredRecords() throws Exception {
        new ScheduleJobTask().run();
        // Three network-status reports should become three stored payloads once their writes land,
        // which the wait checks before anything is uploaded.
        for (int i = 0; i < 3; i++) {
            StatReporter.reportNetworkStatus();
        }
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return storedStats() == 3;
            }
        });
        // The upload is judged as a rise from this snapshot rather than as an absolute count, and
        // the table must also be empty, meaning the records were sent and then removed.
        final int uploaded = stub.server.statCount();
        JobAlarms.fire(StatReportJob.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return stub.server.statCount() > uploaded && storedStats() == 0;
            }
        });
    }
}

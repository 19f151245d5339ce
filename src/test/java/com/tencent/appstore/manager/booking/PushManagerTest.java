/*
 * Follows the operation push through the app. A daily limit is first written into the server's
 * settings, ScheduleJobTask registers the job alarms, and firing GetSettingJob stores that limit
 * in Settings. Firing PushJob then fetches the push list and posts notification 114. The card's
 * right button sends its own Intent to NotificationService, which opens the app's link and removes
 * the notification. The rest drives PushManager.canShowPush by writing its Settings keys directly:
 * the daily count, the last show time and a new day that resets the count.
 */
package com.tencent.appstore.manager.booking;

import static com.tencent.appstore.activity.Screens.started;
import static com.tencent.appstore.manager.timerjob.JobAlarms.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.AppLinkActivity;
import com.tencent.appstore.activity.ManagerActivity;
import com.tencent.appstore.manager.timerjob.GetSettingJob;
import com.tencent.appstore.manager.timerjob.JobAlarms;
import com.tencent.appstore.manager.timerjob.PushJob;
import com.tencent.appstore.module.init.ScheduleJobTask;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.basemodule.notification.NotificationService;
import com.tencent.protocol.jce.ActionUrl;
import com.tencent.protocol.jce.JceCmd;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * The operation push as PushJob's alarm starts it: the server's push list becomes a card
 * notification within the daily limit the server set, and a tap opens the pushed app's link. The
 * download notification's tap opens the download manager, even in the process that it starts.
 * The class has a sandbox of its own (its instrumentedPackages differ), as a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.basemodule.notification.task"})
public class PushManagerTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private TimeZone savedZone;
    private Application app;
    private NotificationManager notifications;

    @Before
    public void setUp() {
        // Moving the default zone to about noon makes the 6-hour and 30-hour shifts below land on
        // today and yesterday, whenever the test runs.
        savedZone = JobAlarms.useNoonTimeZone();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(savedZone);
    }

    // Counts the GetOemPushAppList commands the server has received so far; comparing counts
    // before and after an alarm shows whether the job asked for a list.
    private int pushRequests() {
        return Collections.frequency(stub.server.commands(), JceCmd._GetOemPushAppList);
    }

    // Polls until notification 114 is posted and returns it; every push in this test uses that id.
    private Notification waitForPush() throws Exception {
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(notifications).getNotification(114) != null;
            }
        });
        return shadowOf(notifications).getNotification(114);
    }

    /** GetSettingJob's alarm: the server's push settings are stored. */
    private void pullSettings(final int dailyShows) throws Exception {
        JobAlarms.fire(GetSettingJob.class);
        // The default 2 is returned while the key is unset, so waiting for the requested value
        // separates the fetched setting from the default. That separation is lost when dailyShows
        // is 2.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Settings.get().getInt(Settings.KEY_OPERATION_PUSH_DAILY_SHOW_TIMES, 2) == dailyShows;
            }
        });
    }

    @Test
    public void pushShowsTheServersAppWithinItsDailyLimitAndItsButtonOpensTheLink() throws Exception {
        // a tap on the download notification, in the process that the tap started: the download manager
        Robolectric.buildService(NotificationService.class, new Intent(app, NotificationService.class)
                .putExtra("notification_id", 101)).create().startCommand(0, 1);
        // The service must start AppLinkActivity. Building that activity from the captured Intent
        // must then start ManagerActivity, which started() checks.
        Robolectric.buildActivity(AppLinkActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        started(ManagerActivity.class);

        // Type 1 is the push group of the server's settings; the limit is written there before the
        // settings are fetched.
        JobAlarms.serverSetting(stub.server, 1, "operation_push_daily_show_times", "1");
        // Registers the job alarms; JobAlarms.fire finds no alarm for a job until this has run.
        new ScheduleJobTask().run();
        pullSettings(1);

        JobAlarms.fire(PushJob.class);
        Notification push = waitForPush();
        View card = push.contentView.apply(app, new FrameLayout(app));
        assertEquals("Word Hunt", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals("New animal word pack is here", ((TextView) card.findViewById(R.id.content)).getText().toString());
        assertNotNull(((ImageView) card.findViewById(R.id.big_icon)).getDrawable());
        assertEquals(View.VISIBLE, card.findViewById(R.id.rightContainer).getVisibility());
        assertEquals("立即下载", ((TextView) card.findViewById(R.id.right_btn)).getText().toString());

        // the right button has its own action: the app's page, downloading at once, marked as a right-button tap
        card.findViewById(R.id.right_layout).performClick();
        // The right button's click starts NotificationService rather than an activity, so the
        // started service is what gets read.
        Intent tap = shadowOf(app).getNextStartedService();
        assertEquals(NotificationService.class.getName(), tap.getComponent().getClassName());
        assertTrue(tap.getBooleanExtra("notification_push_from_right_button", false));
        assertTrue(((ActionUrl) tap.getSerializableExtra("notification_action")).url
                .startsWith("toasp://game_detail?package_name=com.nbc.demo.wordhunt"));

        // Replaying that Intent into a new service opens the link. It keeps the pushed URL's
        // scheme, host and package, and carries is_from_push_click=1.
        Robolectric.buildService(NotificationService.class, tap).create().startCommand(0, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        Uri link = opened.getData();
        assertEquals("toasp", link.getScheme());
        assertEquals("game_detail", link.getHost());
        assertEquals("com.nbc.demo.wordhunt", link.getQueryParameter("package_name"));
        assertEquals("1", link.getQueryParameter("is_from_push_click"));
        assertNull(shadowOf(notifications).getNotification(114));

        // the day's one push is spent: the next alarm asks the server for nothing
        int requests = pushRequests();
        JobAlarms.fire(PushJob.class);
        // There is no request to wait for here, so a fixed sleep and an idle give the job time to
        // act before the counts are compared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(requests, pushRequests());

        // the server allows three a day, five hours apart
        JobAlarms.serverSetting(stub.server, 1, "operation_push_daily_show_times", "3");
        pullSettings(3);
        Settings settings = Settings.get();
        PushManager pushes = PushManager.getInstance();
        long now = System.currentTimeMillis();
        // Raising the limit to 3 is not enough on its own: the last show was moments ago, inside
        // the five-hour gap.
        assertFalse(pushes.canShowPush());
        // six hours later (it is about noon, so still today)
        settings.setAsync(Settings.KEY_OPERATION_PUSH_LAST_SHOW_TIME, now - 6 * 3600 * 1000L);
        // With the gap passed and the day's count below 3, a show is allowed.
        assertTrue(pushes.canShowPush());
        // With the day's count at the limit, a show is refused even though the gap has passed.
        settings.setAsync("operation_push_current_show_times", 3);
        assertFalse(pushes.canShowPush());

        // a new day: the next push (the one not shown yet) is the day's first
        settings.setAsync(Settings.KEY_OPERATION_PUSH_LAST_SHOW_TIME, now - 30 * 3600 * 1000L);
        assertTrue(pushes.canShowPush());
        JobAlarms.fire(PushJob.class);
        push = waitForPush();
        card = push.contentView.apply(app, new FrameLayout(app));
        assertEquals("Weather Wire", ((TextView) card.findViewById(R.id.title)).getText().toString());
        // The count restarts at 1 for the new day rather than going on to 4.
        assertEquals(1, settings.getInt("operation_push_current_show_times", 0));
        // The shown ids survive the change of day and are stored as one space-separated string.
        assertEquals("116 104", settings.getString("operation_push_showed_ids", ""));
        // and the next show keeps the five hours from this one
        assertFalse(pushes.canShowPush());
    }
}

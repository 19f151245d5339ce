/*
 * Runs a booking end to end. BookingEngine books game 118 and reloads the booking list, and every
 * callback is recorded on a CallbackQueue so the test can take them one at a time. The test then
 * schedules the jobs, fires WiseDownloadJob's alarm, waits for the booked-game notification, reads
 * its card and replays its tap through NotificationService. A second alarm must reach the server
 * again yet post nothing, because the shown id is stored in Settings. The default time zone is
 * moved to about noon for the test and restored afterwards.
 */
package com.tencent.appstore.manager.booking;

import static com.tencent.appstore.manager.timerjob.JobAlarms.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.manager.timerjob.JobAlarms;
import com.tencent.appstore.manager.timerjob.WiseDownloadJob;
import com.tencent.appstore.module.BookingEngine;
import com.tencent.appstore.module.CallbackQueue;
import com.tencent.appstore.module.callback.BookingCallback;
import com.tencent.appstore.module.init.ScheduleJobTask;
import com.tencent.appstore.wisedownload.source.BookingDownloadSource;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.network.StubServerRule;
import com.tencent.basemodule.notification.NotificationService;
import com.tencent.protocol.jce.GftBookingGameByChannelRequest;
import com.tencent.protocol.jce.GftBookingGameByChannelResponse;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.OneBookingGameInfo;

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
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * Booking a game and the booked-game push: once a booked game is out, WiseDownloadJob's alarm
 * brings it as a notification (once), and its tap opens the game's page. The class has a sandbox
 * of its own (its instrumentedPackages differ), as a fresh process.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = {"com.tencent.appstore.viewmodel"})
public class BookingGamePushManagerTest {

    @Rule
    public StubServerRule stub = new StubServerRule();

    private TimeZone savedZone;
    // Each callback is recorded with its name and argument; calls.next() is read back as a pair of
    // name and argument.
    private final CallbackQueue calls = new CallbackQueue();
    private final BookingCallback callback = new BookingCallback() {
        public void onBookingGameFailed(GftBookingGameByChannelRequest request, int code) {
            calls.got("bookFailed", code);
        }

        public void onBookingGameResult(GftBookingGameByChannelResponse response) {
            calls.got("booked", response);
        }

        public void onGetBookingGameListFailed(int code) {
            calls.got("listFailed", code);
        }

        public void onGetBookingGameListSuccess(int seq, boolean hasNext, List<OneBookingGameInfo> games) {
            calls.got("list", games);
        }
    };

    @Before
    public void setUp() {
        // The push is shown only within its hours, so the default zone is moved so that any real
        // run time looks like noon.
        savedZone = JobAlarms.useNoonTimeZone();
    }

    @After
    public void tearDown() {
        // Restores the default zone, so the shifted clock does not leak into later tests in the
        // same sandbox.
        TimeZone.setDefault(savedZone);
    }

    @Test
    public void aBookedGameThatIsOutIsPushedOnceAndItsTapOpensItsPage() throws Exception {
        final Application app = RuntimeEnvironment.getApplication();
        final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        BookingEngine engine = new BookingEngine();
        engine.register(callback);

        engine.bookingApp(118);
        Object[] call = calls.next();
        assertEquals("booked", call[0]);
        // A ret of 0 in the response is taken as a successful booking.
        assertEquals(0, ((GftBookingGameByChannelResponse) call[1]).ret);
        engine.requestBookingList(true);
        call = calls.next();
        assertEquals("list", call[0]);
        int booked = 0;
        // Exactly one listed game, 118, must carry hasBookInfo 1; every other game must carry 0.
        for (OneBookingGameInfo game : (List<OneBookingGameInfo>) call[1]) {
            booked += game.hasBookInfo == 1 ? 1 : 0;
            assertEquals(game.appId == 118 ? 1 : 0, game.hasBookInfo);
        }
        assertEquals(1, booked);

        // the hourly job: Farm Story (booked, out now) becomes a notification
        new ScheduleJobTask().run();
        JobAlarms.fire(WiseDownloadJob.class);
        // The notification id comes from the app id: 118 % 100000 is 118, and adding 10000 gives
        // 10118.
        final int id = 118 % 100000 + 10000;
        // The push is built only after a server round trip, so the looper is polled until the
        // notification appears.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(notifications).getNotification(id) != null;
            }
        });
        Notification push = shadowOf(notifications).getNotification(id);
        // Inflating the RemoteViews into a throwaway parent lets the card's text views be read as
        // they would be shown.
        View card = push.contentView.apply(app, new FrameLayout(app));
        assertEquals("Farm Story", ((TextView) card.findViewById(R.id.title)).getText().toString());
        assertEquals("新游上线邀你抢先体验", ((TextView) card.findViewById(R.id.content)).getText().toString());
        assertEquals("立即下载", ((TextView) card.findViewById(R.id.right_btn)).getText().toString());
        // The fetched booked games are cached in BookingDownloadSource, and the first of them is
        // the pushed game.
        assertEquals("com.nbc.demo.farmstory", BookingDownloadSource.getInstance().getCachedBookingGames().get(0).pkgName);
        // The shown ids are stored as a string under this key; this value is what must keep the
        // second alarm below from pushing again.
        assertEquals("118", Settings.get().getString("key_booking_game_online_push_showed_ids", ""));

        // a tap opens the game's page
        Intent tap = shadowOf(push.contentIntent).getSavedIntent();
        Robolectric.buildService(NotificationService.class, tap).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals("com.tencent.appstore.appdetail.activity.GameDetailActivity", opened.getComponent().getClassName());
        assertEquals("com.nbc.demo.farmstory", opened.getStringExtra("package_name"));
        // Handling the tap also removes the notification.
        assertNull(shadowOf(notifications).getNotification(id));

        // an hour later the game is not pushed again
        final int requests = Collections.frequency(stub.server.commands(), JceCmd._GetBookGamePush);
        JobAlarms.fire(WiseDownloadJob.class);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return Collections.frequency(stub.server.commands(), JceCmd._GetBookGamePush) > requests;
            }
        });
        // The sleep and the idle give the server's reply time to post anything it would post, so
        // the null check below is not made too early.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(notifications).getNotification(id));
    }
}

/*
 * Test helpers built around the job alarms. They find a timer job's alarm among those AlarmManager
 * holds by the job class name stored in its PendingIntent, fire it and run the main looper until
 * the receiver has handled it. waitFor turns an asynchronous step into a bounded poll of the
 * looper. serverSetting edits the server's settings catalog before the app fetches it, and
 * useNoonTimeZone moves the default zone so that local time is about noon. Alarms exist only after
 * ScheduleJobTask has run, so fire must come after it.
 */
package com.tencent.appstore.manager.timerjob;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Looper;

import com.nbc.appstore.stubserver.StubStoreServer;
import com.tencent.basemodule.common.Global;

import org.json.JSONObject;

import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.TimeZone;
import java.util.concurrent.Callable;

/**
 * The timer jobs' alarms as the start-up sets them (ScheduleJobTask), and the system's part:
 * firing one broadcasts its PendingIntent to ScheduleJobReceiver.
 */
public class JobAlarms {

    public static ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) Global.getApp().getSystemService(Context.ALARM_SERVICE));
    }

    /** The alarm that starts this job. */
    public static ShadowAlarmManager.ScheduledAlarm alarmOf(Class<? extends TimerJob> job) {
        // The first alarm whose saved Intent names the job class under SCHEDULE_JOB is returned.
        // Alarms without an operation are skipped, and null means the job has no alarm.
        for (ShadowAlarmManager.ScheduledAlarm alarm : alarms().getScheduledAlarms()) {
            if (alarm.operation != null && job.getName().equals(shadowOf(alarm.operation).getSavedIntent()
                    .getStringExtra("com.tencent.gamecenter.key.SCHEDULE_JOB"))) {
                return alarm;
            }
        }
        return null;
    }

    /** The system fires the job's alarm; the broadcast reaches the receiver on the main thread. */
    public static void fire(Class<? extends TimerJob> job) {
        ShadowAlarmManager.ScheduledAlarm alarm = alarmOf(job);
        assertNotNull("no alarm for " + job.getSimpleName(), alarm);
        // The shadow delivers the PendingIntent, and idling the looper then lets the broadcast
        // reach the receiver before fire returns.
        alarms().fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper (and its clock, a little) until the condition holds, for about 30 s. The
     * rounds are counted: where this class is instrumented, System.currentTimeMillis() is the
     * looper's clock.
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked before each round, so a condition that already holds returns at
        // once. 1500 rounds of 100 ms looper time and 20 ms real sleep bound the wait at 150 s on
        // the looper clock and about 30 s of real time.
        for (int round = 0; !condition.call(); round++) {
            assertTrue("timed out", round < 1500);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    /** Changes a value of the stand-in server's settings (GetSetting type 1 push, 2 common). */
    public static void serverSetting(StubStoreServer server, int type, String key, String value) throws Exception {
        // The catalog field is private, so it is reached by reflection; only settings requests
        // made after this call see the new value.
        Field field = StubStoreServer.class.getDeclaredField("catalog");
        field.setAccessible(true);
        ((JSONObject) field.get(server)).getJSONObject("settings").getJSONObject(String.valueOf(type)).put(key, value);
    }

    /**
     * A time zone in which it is now about noon, so that the jobs' show-hour windows (push 7-23,
     * booked games 9-23) hold whenever the test runs. Returns the zone to restore.
     */
    public static TimeZone useNoonTimeZone() {
        TimeZone saved = TimeZone.getDefault();
        // Whole hours since the epoch, taken mod 24, give the current UTC hour, for example 15 at
        // 15:40 UTC.
        int utcHour = (int) ((System.currentTimeMillis() / 3600000L) % 24);
        // The offset runs from 12 at UTC hour 0 down to -11 at UTC hour 23, all valid GMT offsets;
        // at UTC hour 15 it is -3.
        int offset = 12 - utcHour;
        // %+03d writes a sign and two digits, so -3 becomes GMT-03:00 and 10 becomes GMT+10:00.
        // Minutes are not shifted, so local time is noon plus the current UTC minutes.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        return saved;
    }
}

/*
 * Timer job that asks PushManager for push info only inside a daily hour window, and only when
 * PushManager allows a push to be shown. The repeat period also comes from PushManager.
 */
package com.tencent.appstore.manager.timerjob;

import com.tencent.appstore.manager.booking.PushManager;
import com.tencent.basemodule.globalsettings.Settings;

import java.util.Calendar;

public class PushJob extends TimerJob {
	
	@Override
	protected void doWork() {
		int pushStartShowHour = Settings.get().getInt(
				"operation_push_start_show_hour", 7);
		int pushEndShowHour = Settings.get().getInt(
				"operation_push_end_show_hour", 23);
		Calendar calendarStart = Calendar.getInstance();
		calendarStart.set(Calendar.HOUR_OF_DAY, pushStartShowHour);
		calendarStart.set(Calendar.MINUTE, 0);
		calendarStart.set(Calendar.SECOND, 0);
		calendarStart.set(Calendar.MILLISECOND, 0);
		Calendar calendarEnd = Calendar.getInstance();
		calendarEnd.set(Calendar.HOUR_OF_DAY, pushEndShowHour);
		// The end is set one minute past the end hour. With the defaults 7 and 23 the window is
		// 07:00:00.000 to 23:01:00.000 of the current day, with both ends included. A start hour
		// later than the end hour matches no time.
		calendarEnd.set(Calendar.MINUTE, 1);
		calendarEnd.set(Calendar.SECOND, 0);
		calendarEnd.set(Calendar.MILLISECOND, 0);
		long currentStamp = System.currentTimeMillis();

		if (currentStamp >= calendarStart.getTimeInMillis()
				&& currentStamp <= calendarEnd.getTimeInMillis()) {
			if (PushManager.getInstance().canShowPush()) {
				PushManager.getInstance().requestPushInfo();
			}
		}
	}
	
	@Override
	protected long getInitialDelay() {

		return 0;
	}

	@Override
	public long getIntervalSeconds() {
		return PushManager.getInstance().getRequestGapSeconds();
	}

}

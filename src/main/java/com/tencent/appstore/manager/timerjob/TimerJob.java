/*
 * Base for alarm-driven jobs. schedule sets an AlarmManager alarm whose broadcast carries the
 * job's class name. When the alarm fires, the class is instantiated again by reflection, and
 * execute stores the run time before calling doWork. Subclasses therefore need a no-argument
 * constructor and must not rely on instance state carried from scheduling to running.
 */
package com.tencent.appstore.manager.timerjob;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.globalsettings.Settings;

public abstract class TimerJob implements IntervalJob {
	protected abstract void doWork();

	@Override
	public boolean isEnabled() {
		return true;
	}

	protected abstract long getInitialDelay();

	/**
	 * Hash of the simple class name, used as the PendingIntent request code and in the "timer_"
	 * settings key, so each job class owns one alarm.
	 */
	public final int getJobId() {
		return this.getClass().getSimpleName().hashCode();
	}

	@Override
	public final void execute() {
		Settings.get().setAsync(this.getSettingKey(),
				System.currentTimeMillis());
		this.doWork();
	}

	@Override
	public void schedule() {
		Intent intent = new Intent(TimerJobs.getAction(this));
		intent.putExtra("com.tencent.gamecenter.key.SCHEDULE_JOB", this.getClass().getName());
		PendingIntent pi = PendingIntent.getBroadcast(Global.getApp(),
				getJobId(), intent, PendingIntent.FLAG_CANCEL_CURRENT);
		long interval = getIntervalSeconds() * 1000;
		// Both the initial delay and the interval are in seconds; a job without an interval runs once.
		long initialDelay = getInitialDelay() * 1000;
		AlarmManager alarmMgr = (AlarmManager) Global.getApp()
				.getSystemService(Context.ALARM_SERVICE);
		// Clearing any earlier alarm first means rescheduling replaces the job's alarm instead of
		// adding a second one. ELAPSED_REALTIME alarms do not wake a sleeping device.
		alarmMgr.cancel(pi);
		if (interval > 0) {
			alarmMgr.setRepeating(AlarmManager.ELAPSED_REALTIME, initialDelay
					+ SystemClock.elapsedRealtime(), interval, pi);
		} else {
			alarmMgr.set(AlarmManager.ELAPSED_REALTIME, initialDelay + SystemClock.elapsedRealtime(), pi);
		}
	}

	protected String getSettingKey() {
		return "timer_" + this.getJobId();
	}
}

/*
 * Routes alarm broadcasts into the job queue. A schedule-job broadcast carries a job class name,
 * which is handed to TimerJobs.enqueue and later run on the queue thread, while boot completion
 * re-arms every job's alarm. Any exception thrown while handling a broadcast is swallowed.
 */
package com.tencent.appstore.manager.timerjob;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.tencent.basemodule.common.Global;

public class ScheduleJobReceiver extends BroadcastReceiver {
	private static ScheduleJobReceiver instance = new ScheduleJobReceiver();

	public static ScheduleJobReceiver getInstance() {
		return instance;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null) {
			return;
		}
		try {
			String action = intent.getAction();
			// This action and extra key must match the ones TimerJob.schedule puts on its
			// PendingIntent. An empty class name is dropped.
			if ("com.oem.appstore.action.SCHEDULE_JOB".equals(action)) {
				String jobType = intent.getStringExtra("com.tencent.gamecenter.key.SCHEDULE_JOB");
				if (!TextUtils.isEmpty(jobType)) {
					TimerJobs.enqueue(jobType);
				}
			} else if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
				scheduleAll();
			}
		} catch (Throwable e) {
		}
	}

	/**
	 * Each job is created fresh and only its alarm is set here; doWork runs later, when the alarm
	 * fires.
	 */
	public static void scheduleAll() {
		TimerJobs.runIfEnabled(new PushJob());
		TimerJobs.runIfEnabled(new GetSettingJob());
		TimerJobs.runIfEnabled(new StatReportJob());
		TimerJobs.runIfEnabled(new SplashJob());
		TimerJobs.runIfEnabled(new WiseDownloadMonitorJob());
		TimerJobs.runIfEnabled(new WiseDownloadJob());
	}

	public static void register() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.oem.appstore.action.SCHEDULE_JOB");
		filter.setPriority(Integer.MAX_VALUE);
		Global.getApp().registerReceiver(ScheduleJobReceiver.getInstance(),
				filter);
	}
}

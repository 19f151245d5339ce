/*
 * Static helpers: every job shares one broadcast action, enqueue hands a class name to the queue
 * thread, and runIfEnabled schedules jobs that are enabled.
 */
package com.tencent.appstore.manager.timerjob;

public class TimerJobs {

	public TimerJobs() {
	}

	public static String getAction(SchedulableJob job) {
		return "com.oem.appstore.action.SCHEDULE_JOB";
	}

	public static void enqueue(String jobName) {
		TimerJobQueue.getInstance().enqueue(jobName);
	}

	public static void runIfEnabled(SchedulableJob job) {
		if (job != null && job.isEnabled()) {
			job.schedule();
		}

	}
}

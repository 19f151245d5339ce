/*
 * Single daemon thread that runs the job class names given to enqueue, one after another. The
 * constructor starts the thread, so the first getInstance call both creates and launches it.
 */
package com.tencent.appstore.manager.timerjob;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class TimerJobQueue extends Thread {

	public LinkedList<String> pendingJobs = new LinkedList<String>();
	public final Object lock = new Object();

	public static TimerJobQueue instance;

	public TimerJobQueue() {
		super.setName("Thread_TimerJobQueue");
		super.setDaemon(true);
		this.start();
	}

	public static synchronized TimerJobQueue getInstance() {
		if (instance == null) {
			instance = new TimerJobQueue();
		}
		return instance;
	}

	@Override
	public void run() {

		while (true) {
			List<String> joblist;

			// The inner loop guards against spurious wakeups. The batch is copied and cleared
			// under the lock, so jobs run outside it and enqueue never waits on a running job.
			synchronized (lock) {
				while (pendingJobs.size() == 0) {
					try {
						lock.wait();
					} catch (InterruptedException e) {
						// no-op
					}
				}

				joblist = new ArrayList<String>(pendingJobs);
				pendingJobs.clear();
			}
			if (joblist.isEmpty()) {
				return;
			}
			for (String job : joblist) {
				runJob(job);
			}
		}
	}

	public void enqueue(String jobkey) {
		synchronized (lock) {
			pendingJobs.add(jobkey);
			lock.notify();
		}
	}

	/**
	 * Loads the class without initializing it and instantiates it only if it is a SchedulableJob,
	 * then runs it when enabled. Any failure is ignored silently, so an unknown or broken name
	 * does nothing.
	 */
	public void runJob(String jobname) {

		try {
			Class<?> jobclass = Class.forName(jobname, false,
					TimerJobQueue.class.getClassLoader());


			if (SchedulableJob.class.isAssignableFrom(jobclass)) {
				SchedulableJob job = (SchedulableJob) jobclass.newInstance();
				if (job != null && job.isEnabled()) {

					job.execute();
				}
			}
		} catch (ClassNotFoundException e) {
		} catch (IllegalAccessException e) {
		} catch (InstantiationException e) {
		} catch (Exception e) {
		}
	}

}

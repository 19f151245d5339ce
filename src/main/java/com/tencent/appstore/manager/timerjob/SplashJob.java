/*
 * One-shot timer job: the zero interval makes TimerJob set a single alarm, 10800 seconds (3 hours)
 * after scheduling, that requests splash content.
 */
package com.tencent.appstore.manager.timerjob;

import com.tencent.appstore.splash.SplashManager;

public class SplashJob extends TimerJob {

	@Override
	public long getIntervalSeconds() {
		return 0;
	}

	@Override
	protected void doWork() {
		SplashManager.getInstance().requestSplash();
	}

	@Override
	protected long getInitialDelay() {
		return 10800;  //延时操作
	}

}

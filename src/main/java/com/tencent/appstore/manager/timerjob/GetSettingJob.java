/*
 * Timer job that sends a settings request for script id 0 as soon as it is scheduled, then repeats
 * every get_setting_request_period hours (default 3, i.e. 10800 seconds).
 */
package com.tencent.appstore.manager.timerjob;

import com.tencent.appstore.module.GetSettingEngine;
import com.tencent.basemodule.globalsettings.Settings;

import java.util.ArrayList;

public class GetSettingJob extends TimerJob {

	@Override
	protected void doWork() {
		ArrayList<Integer> scriptIdList = new ArrayList<Integer>();
		scriptIdList.add(0);
		GetSettingEngine getSettingEngine = new GetSettingEngine();
		getSettingEngine.sendRequest(scriptIdList);
	}

	@Override
	protected long getInitialDelay() {
		return 0;
	}

	@Override
	public long getIntervalSeconds() {
		return 60 * 60 * Settings.get().getInt("get_setting_request_period", 3);
	}

}

/*
 * EnvironmentConfig loaded by NetworkEnvironment. It reads the context and init state from Global,
 * and the periods and log switch from Settings. Periods are returned in seconds, with defaults
 * 3600 and 60, and NetworkEnvironment converts them to milliseconds.
 */
package com.tencent.basemodule.network.environment.impl;

import android.content.Context;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.network.environment.EnvironmentConfig;
import com.tencent.basemodule.network.support.SerialCounter;

public class a  extends EnvironmentConfig {
	@Override
	public Context getContext() {
		return Global.getApp();
	}

	@Override
	public int getSequence() {
		// Each call increments the shared SerialCounter, so the values differ until the counter
		// wraps.
		return SerialCounter.next();
	}
	
	@Override
	public boolean isAvailable() {
		return Global.hasInit();
	}


	@Override
	public void init() {
		Global.init();
	}

	@Override
	public long getUpdatePeriod() {
		return Settings.get().getInt("auth_protocol_update_period", 3600);
	}

	@Override
	public boolean isLogEnabled() {
		return Settings.get().getBoolean("auth_protocol_log_st", false);
	}

	@Override
	public long getFailRetryPeriod() {
		return Settings.get().getInt("auth_protocol_fail_nottry_period", 60);
	}
}

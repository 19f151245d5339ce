package com.tencent.basemodule.network.environment;

import android.content.Context;

/** 环境基础配置信息提供者 */
public abstract class EnvironmentConfig {
	/** 获得上下文信息 */
	public abstract Context getContext();
	/** 获得返回包的序列号 */
	public abstract int getSequence();
	
	/** 获得授权登录失败后重新频率
	 * @return 单位秒
	 */
	public abstract long getFailRetryPeriod();
	/** 获得授权更新频率
	 * @return 单位秒
	 */
	public abstract long getUpdatePeriod();
	/** 是否可用 */
	public boolean isAvailable() { return true; }
	/** 是否在授权时打印信息 */
	public boolean isLogEnabled() { return false; }
	/** 初始化基础环境 */
	public void init() {  }
}

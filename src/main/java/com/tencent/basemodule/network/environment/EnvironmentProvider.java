/*
 * Abstract hooks that NetworkEnvironment forwards to for HTTP clients, connection and request
 * info, identity, server response heads, channel data and statistics. NetworkEnvironment's
 * singleton reflectively loads one implementation and calls it only when loading succeeded.
 */
package com.tencent.basemodule.network.environment;

import com.tencent.basemodule.network.environment.model.ApiInvokingInfo;
import com.tencent.basemodule.network.environment.model.ConnectionInfo;
import com.tencent.basemodule.network.environment.model.RequestInfo;
import com.tencent.protocol.jce.RspHead;
import com.tencent.protocol.jce.StatCSChannelData;

import org.apache.http.impl.client.DefaultHttpClient;

public abstract class EnvironmentProvider {
	/** 返回HttpClient */
	public abstract DefaultHttpClient getHttpClient();
	/** 返回网络信息 Net */
	public abstract ConnectionInfo buildNetInfo(int domainType);
	/** 返回其他网络信息 筛选类型  */
	public abstract int getNetType();
	/** 返回请求信息 */
	public abstract RequestInfo buildRequestInfo();
	/** 更新服务器信息 */
	public abstract void updateHead(RspHead head);
	/** 返回请求端信息 userAgent */
	public abstract String getUserAgent();
	/** 获得GUID */
	public abstract String getGuid();
	/** 报告统计信息 */
	public abstract void reportStat(boolean isSuccess, long useTimes,int retryTimes);
	/**
	 * Optional hook: the default ignores the call, so only subclasses that override it report
	 * invocations.
	 */
	public void reportInvoking(ApiInvokingInfo apiinvoking, boolean isSample) { }
	/**
	 * Required hook; NetworkEnvironment.onChannelData passes its data through unchanged.
	 */
	public abstract void onChannelData(StatCSChannelData data);
}

/*
 * Process-wide facade that networking code calls for HTTP clients, request and connection info,
 * config values and statistics reporting. getInstance lazily builds one instance. Its constructor
 * loads three implementations by reflection while mode is 0: an EnvironmentProvider (impl.b), a
 * FilterProvider (impl.c) and an EnvironmentConfig (impl.a). Each accessor forwards to the loaded
 * object and falls back to a fixed default when loading left it null, so callers need no null
 * checks on provider or config themselves. updateHead also records the difference between server
 * and local clocks, in seconds.
 */
package com.tencent.basemodule.network.environment;

import android.content.Context;

import com.tencent.basemodule.network.environment.model.ApiInvokingInfo;
import com.tencent.basemodule.network.environment.model.ConnectionInfo;
import com.tencent.basemodule.network.environment.model.RequestInfo;
import com.tencent.basemodule.network.support.NetLogger;
import com.tencent.protocol.jce.RspHead;
import com.tencent.protocol.jce.StatCSChannelData;

import org.apache.http.impl.client.DefaultHttpClient;

public class NetworkEnvironment {

	/**
	 * Public and set lazily by getInstance; assigning it directly skips the synchronized creation.
	 */
	public static NetworkEnvironment instance;
	
	/**
	 * Checked by each loader. Field initialisers run before the constructor body, so construction
	 * always sees 0 and tries to load all three implementations.
	 */
	public int mode = 0;
	
	public EnvironmentProvider provider = null;
	public EnvironmentConfig  config = null;
	public FilterProvider filterProvider = null;
	
	/**
	 * Measured in seconds: a server timestamp of 1005 against a local clock of 1000000 ms gives 5.
	 */
	public long svrTimeDiff = 0;  //当前服务器时间戳与本地时间戳之差
	
	/**
	 * Loads provider, then filter provider, then config. The loads are independent, so a failed
	 * load leaves only that one field null.
	 */
	public NetworkEnvironment() {
		loadProvider();
		loadFilterProvider();
		loadConfig();
	}
	
	public void loadProvider() {
		if (mode == 0) {
			// Only class-not-found, access and instantiation failures are swallowed. A loaded
			// class of the wrong type throws ClassCastException out of the constructor.
			try {
				provider = (EnvironmentProvider)Class.forName("com.tencent.basemodule.network.environment.impl.b").newInstance();
			}
			catch (ClassNotFoundException e) {
			}
			catch (IllegalAccessException e) {
			}
			catch (InstantiationException e) {
			}
		}
	}
	
	public void loadConfig() {
		if (mode == 0) {
			try {
				config = (EnvironmentConfig)Class.forName("com.tencent.basemodule.network.environment.impl.a").newInstance();
			}
			catch (ClassNotFoundException e) {
			}
			catch (IllegalAccessException e) {
			}
			catch (InstantiationException e) {
			}
		}
	}
	
	public void loadFilterProvider() {
		if (mode == 0) {
			try {
				filterProvider = (FilterProvider)Class.forName("com.tencent.basemodule.network.environment.impl.c").newInstance();
			}
			catch (ClassNotFoundException e) {
			}
			catch (IllegalAccessException e) {
			}
			catch (InstantiationException e) {
			}
		}
	}
	
	/**
	 * Synchronized on the class so concurrent first calls create a single instance.
	 */
	public synchronized static NetworkEnvironment getInstance() {
		if (instance == null)
			instance = new NetworkEnvironment();
		return instance;
	}
	
	public void updateHead(RspHead head) {
		if (provider != null) {
			provider.updateHead(head);

			// Runs only when a provider exists and reads head after forwarding it, so head must be
			// non-null here.
			svrTimeDiff = head.svrTimestamp - System.currentTimeMillis() / 1000;
			NetLogger.log("Environment", "onUpdateRspHeadData svrTimestampDiff...." + svrTimeDiff);
		}
	}
	
	public DefaultHttpClient getHttpClient() {
		DefaultHttpClient   httpClient = null;
		// Without a provider client, every call builds a new DefaultHttpClient, so nothing is
		// shared in that case.
		if (provider!=null)
			httpClient = provider.getHttpClient();
		if (httpClient == null)
			httpClient = new DefaultHttpClient();
		return httpClient;
	}
	
	public ConnectionInfo getNetInfo(int domainType) {
		if (provider != null)
			return provider.buildNetInfo(domainType);
		return null;
	}
	
	public RequestInfo getRequestInfo() {
		if (provider != null)
			return provider.buildRequestInfo();
		return null;
	}
	
	public String getGuid() {
		return provider!=null?provider.getGuid():"";
	}
	
	public void reportStat(boolean isSuccess, long useTimes,int retryTimes) {
		if (provider!=null)
			provider.reportStat(isSuccess, useTimes,retryTimes);
	}
	
	/**
	 * The provider's user agent, or "" when there is no provider.
	 */
	public String getUserAgent() {
		if (provider!=null)
			return provider.getUserAgent();
		return "";
	}
	
	public void reportInvoking(ApiInvokingInfo apiinvoking, boolean isSample) {
		if (provider != null)
			provider.reportInvoking(apiinvoking, isSample);
	}
	
	public void onChannelData(StatCSChannelData data) {
		if (provider != null)
			provider.onChannelData(data);
	}
	
	/**
	 * Without a config these accessors give a null context, sequence 0 and availability true.
	 */
	public Context getContext() {
		return config != null ? config.getContext() : null;
	}
	
	public int  getSequence() {
		return config != null ? config.getSequence() : 0;
	}
	
	public boolean isAvailable() {
		return config != null ? config.isAvailable() : true;
	}
	
	public void init() {
		if (config != null)
			config.init();
	}
	
	public CodeFilter getCodeFilter() {
		return filterProvider!=null?filterProvider.getCodeFilter():null;
	}
	
	public long getSvrTimeDiff() {
		return svrTimeDiff;
	}
	
	public long getUpdatePeriod() {
		// Config periods are in seconds and are scaled to milliseconds: 3600 gives 3600000.
		// Without a config the defaults are one hour here and one minute in getFailRetryPeriod.
		return config != null ? config.getUpdatePeriod() * 1000 :  3600000L;
	}
	
	public boolean isLogEnabled() {
		return config != null ? config.isLogEnabled() : false;
	}
	public long getFailRetryPeriod() {
		return config != null ? config.getFailRetryPeriod() * 1000 : 60000L;
	}
	
	public int  getNetType() {
		// Returns -1 without a provider, which getTimeout treats as its default case.
		return (provider!=null)?provider.getNetType():-1;
	}
	
	public int getTimeout() {
		// Maps the provider's network type to a timeout in milliseconds: 1 gives 15000, 2 gives
		// 30000, and any other value gives 45000.
		switch(getNetType()) {
		case 1:
			return 15000;
		case 2:
			return 30000;
		default:
			return 45000;
		}
	}
	
}

/*
 * Keeps a per-type count of how many times a navigation reminder was seen, stored in global
 * Settings under the key prefix followed by the type id, and exposes it through a lazily created
 * shared instance.
 */
package com.tencent.appstore.module;

import com.tencent.basemodule.globalsettings.Settings;

public class GetNavigationEngine {

	public static final String TAG = "GetNavigationEngine";
	
	public static GetNavigationEngine mInstance = null;
	/**
	 * Synchronized so that concurrent first calls create only one instance.
	 */
	public static synchronized GetNavigationEngine getInstance(){
		if (mInstance == null) {
			mInstance = new GetNavigationEngine();
		}
		return mInstance;
	}
	
	/**
	 * 刷新对应类型的消息提醒查看次数
	 */
	public void increaseReminderSawAsync(int typeId){
	    // Reads the current count and writes back one more. For example, typeId 5 with a stored 2
	    // writes 3 under key_navi_reminder_t_5.
	    int num = getReminderSaw(typeId);
	    String key = "key_navi_reminder_t_";
	    Settings.get().setAsync(key + typeId, num + 1);
	}
	
	/**
	 * 获得对应类型的消息提醒查看次数
	 */
	public int getReminderSaw(int typeId){
	    String key = "key_navi_reminder_t_";
	    // A type that has never been counted reads as 0.
	    return Settings.get().getInt(key + typeId,0);
	}
}

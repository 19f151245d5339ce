/*
 * Holds a developer-mode switch read from dev_config.aid and, while that switch is on, override
 * values read from assistant_setting.ini, both under the directory from FileUtil.getSubDir(null).
 * getInstance creates the single instance and runs init, which loads the status and its save time.
 * Each getter first calls isAppStatusDev, which requires status DEV and a save time less than a
 * day old, and then lazily fills the shared static specialSetting map. saveDevSettings writes both
 * files and resets the override file to its defaults. Each getter returns a neutral value (-1 or
 * an empty string) when dev mode is off, or when the override is absent or set to -1.
 */
package com.tencent.appstore;

import android.text.TextUtils;

import com.tencent.basemodule.util.FileUtil;
import com.tencent.basemodule.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 开发环境设置管理类
 */
public class DevSettings {
    public static final String DEV_CONFIG_NAME = "dev_config.aid";
    public static final String DEV_ASSISTANT_SETTINGS_NAME = "assistant_setting.ini";
    public static final String KEY_DEV_SETTINGS_APP_STATUS = "APP_STATUS";

    public static final String KEY_DEV_SETTINGS_TIME = "time";
    
    public static DevSettings instance;
    
    public String appStatus = "";
    public long time = 0;
    
    /**
     * Static cache of the override file, shared by every instance. initSpecialSettings fills it
     * only while it is empty, and nothing here clears it, so later edits to the file are not
     * picked up by the running process.
     */
    public static HashMap<String, String> specialSetting = new HashMap<String, String>();
    
    
    public static final String KEY_DEV_SETTINGS_QUA_VERSION = "QUA_Version";
    public static final String KEY_DEV_SETTINGS_QUA_CHANNEL = "QUA_ChannelId";
    public static final String KEY_DEV_SETTINGS_CONNECT_SERVER = "Connect_Server";
    
    public static synchronized DevSettings getInstance() {
        if (instance == null) {
            instance = new DevSettings();
            instance.init();
        }
        return instance;
    }
    
    /**
     * 读取配置文件dev_config.aid
     */
    public void init(){
        // A status other than exactly DEV leaves appStatus empty and time 0. A time that is empty
        // or NA also leaves time 0, and with time 0 the gap to now exceeds a day, so
        // isAppStatusDev stays false.
        Map<String, String> settings = FileUtil.parseKeyValueFile(FileUtil.getSubDir(null)+File.separator+DEV_CONFIG_NAME);
        if (settings.containsKey(KEY_DEV_SETTINGS_APP_STATUS) ){
            String newAppStatus = settings.get(KEY_DEV_SETTINGS_APP_STATUS);
            if(isDevMode(newAppStatus)){
                this.appStatus = newAppStatus;
                if(settings.containsKey(KEY_DEV_SETTINGS_TIME)){
                    String timeStr = settings.get(KEY_DEV_SETTINGS_TIME);
                    if (!TextUtils.isEmpty(timeStr) && !timeStr.equals("NA")) {
                        this.time = StringUtils.parseLongSafe(timeStr.trim());
                    }
                }
            }
        }
    }
    
    /**
     * 保存appStatus状态到dev_config.aid文件
     * @param status
     */
    public void saveDevSettings(String status){
        //保存到dev_config.aid
        StringBuffer buff = new StringBuffer();
        buff.append(KEY_DEV_SETTINGS_APP_STATUS+"="+status).append("\n");
        // The save time lets isTimeValid expire dev mode 24 hours later. This method does not
        // update appStatus or time in memory, so the running instance keeps its old values until
        // init runs again.
        buff.append(KEY_DEV_SETTINGS_TIME+"="+System.currentTimeMillis());
        FileUtil.writeTextFile(FileUtil.getSubDir(null)+File.separator+DEV_CONFIG_NAME, buff.toString());
        //创建assistant_setting.ini
        createSpecialSettingdFile();
    }
    
    public boolean isDevMode(String status){
        return !TextUtils.isEmpty(status) && status.equals("DEV");
    }

    
    
    public boolean isTimeValid(){
    	long diff = System.currentTimeMillis() - time;
    	// 24*60*60*1000 is 86,400,000 ms. A save 1,000 ms ago gives diff 1,000 and passes; a time
    	// in the future (diff <= 0) or one a day or more ago fails.
    	if (diff > 0 && diff < 24*60*60*1000) {
    		return true;
    	}else{
    		return false;
    	}
    }
    
	public int getServerAddress() {
		if(isAppStatusDev()){
			initSpecialSettings();
			// A non-numeric value makes Integer.valueOf throw; the exception is swallowed and the
			// method falls through to -1.
			if(specialSetting.containsKey(KEY_DEV_SETTINGS_CONNECT_SERVER)&&!specialSetting.get(KEY_DEV_SETTINGS_CONNECT_SERVER).equals("-1")){			    
			    try{
			        return Integer.valueOf(specialSetting.get(KEY_DEV_SETTINGS_CONNECT_SERVER));
			    } catch (Exception e){
			    }
			}
		} 
		return -1;
	}

	public String getChannelId(){
		if(isAppStatusDev()){
			initSpecialSettings();
			// 获取渠道ID
			if(specialSetting.containsKey(KEY_DEV_SETTINGS_QUA_CHANNEL)&&!specialSetting.get(KEY_DEV_SETTINGS_QUA_CHANNEL).equals("-1")){
				return specialSetting.get(KEY_DEV_SETTINGS_QUA_CHANNEL);
			}
		} 
		return "";
	}
	
	public String getAppVersion(){
		if(isAppStatusDev()){
			initSpecialSettings();
			// 修改版本号
			if(specialSetting.containsKey(KEY_DEV_SETTINGS_QUA_VERSION)&&!specialSetting.get(KEY_DEV_SETTINGS_QUA_VERSION).equals("-1")){
				return specialSetting.get(KEY_DEV_SETTINGS_QUA_VERSION);
			}
		} 
		return "";
	}
    
    public boolean isAppStatusDev() {
    	return isDevMode(appStatus) && isTimeValid();
	}
    
    /**
     * 读取特殊设置文件
     */
    public void initSpecialSettings(){
    	// Entries are copied only when the cache is empty, so a file that parses to no entries is
    	// read again on every call.
    	if (specialSetting.isEmpty()) {
    	    Map<String, String> settings = FileUtil.parseKeyValueFile(FileUtil.getSubDir(null)+File.separator+DEV_ASSISTANT_SETTINGS_NAME);
        	if (settings != null && settings.size() > 0) {
        		for (String key : settings.keySet()) {
        			specialSetting.put(key, settings.get(key));
        		}
        	}
		}
	}
    
    /**
     * 创建并写特殊设置文件
     */
    public void createSpecialSettingdFile(){
        String fileName = FileUtil.getSubDir(null)+File.separator+DEV_ASSISTANT_SETTINGS_NAME;
        StringBuffer buff = new StringBuffer();
        // With these defaults, server 0 and channel 0 pass the -1 check, so in dev mode
        // getServerAddress returns 0 and getChannelId returns "0". Version -1 makes getAppVersion
        // return an empty string.
        buff.append(KEY_DEV_SETTINGS_CONNECT_SERVER+"=0").append("\n");
        buff.append(KEY_DEV_SETTINGS_QUA_CHANNEL+"=0").append("\n");
        buff.append(KEY_DEV_SETTINGS_QUA_VERSION+"=-1");
        FileUtil.writeTextFile(fileName, buff.toString());
    }
}

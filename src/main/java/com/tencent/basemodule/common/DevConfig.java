/*
 * Reads developer overrides from files in the app's subdirectory. getInstance builds the singleton
 * and loads dev_config.aid once, and its APP_STATUS and time keys set appStatus and devConfigTime.
 * The getters for connect server, channel id and QUA version all go through isDevEnabled. That
 * check needs the DEV status and a timestamp less than a day old, and only then fills the static
 * assistantSettings map from assistant_setting.ini. Outside that window each getter returns its
 * default: -1 or an empty string.
 */
package com.tencent.basemodule.common;

import android.text.TextUtils;

import com.tencent.basemodule.util.FileUtil;
import com.tencent.basemodule.util.StringUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public class DevConfig {

    /**
     * Created and loaded under the class lock in getInstance; later calls reuse it without
     * rereading dev_config.aid.
     */
    public static DevConfig instance = null;

    /**
     * Static cache shared by every instance; once it holds entries the ini file is not read again
     * for the life of the process.
     */
    public static HashMap<String, String> assistantSettings = new HashMap<String, String>();

    public String appStatus = "";

    /**
     * Epoch milliseconds taken from the time key; it stays 0 when the key is absent, empty or
     * "NA", which makes isConfigFresh false for any current clock.
     */
    public long devConfigTime = 0;

    public static final String APP_STATUS_DEV = "DEV";

    public static synchronized DevConfig getInstance() {
        if (instance == null) {
            instance = new DevConfig();
            instance.loadDevConfig();
        }
        return instance;
    }

    public void loadDevConfig() {
        String name = FileUtil.getSubDir(null) + File.separator + "dev_config.aid";
        Map<String, String> settings = FileUtil.parseKeyValueFile(name);
        if (settings.containsKey("APP_STATUS")) {
            String status = settings.get("APP_STATUS");
            if (isDevStatus(status)) {
                this.appStatus = status;
                // The time key is read only when APP_STATUS equals DEV, so a file with a time but
                // another status leaves both fields at their defaults.
                if (settings.containsKey("time")) {
                    String timeStr = settings.get("time");
                    if (!TextUtils.isEmpty(timeStr) && !timeStr.equals("NA")) {
                        long time = StringUtils.parseLongSafe(timeStr.trim());
                        devConfigTime = time;
                    }
                }
            }
        }
    }

    public boolean isDevStatus(String status) {
        if (!TextUtils.isEmpty(status) && status.equals(APP_STATUS_DEV)) {
            return true;
        }
        return false;
    }

    /**
     * Fresh means the stored time is strictly in the past and under 86,400,000 ms old; e.g. a time
     * one hour ago gives 3,600,000 and passes, while a future time gives a non-positive duration
     * and fails.
     */
    public boolean isConfigFresh() {
        long now = System.currentTimeMillis();
        long duration = now - this.devConfigTime;
        if (duration > 0 && duration < 24 * 60 * 60 * 1000) {
            return true;
        }
        return false;
    }

    /**
     * Returns -1 unless dev mode is active and Connect_Server is present, not "-1" and parses as
     * an integer; a value such as "abc" falls into the catch and also yields -1.
     */
    public int getConnectServer() {
        int connectServer = -1;
        if (isDevEnabled()) {
            loadAssistantSettings();
            if (assistantSettings.containsKey("Connect_Server")) {
                String value = assistantSettings.get("Connect_Server");
                if (!value.equals("-1")) {
                    try {
                        connectServer = Integer.valueOf(assistantSettings.get("Connect_Server"));
                    } catch (Exception e) {
                        connectServer = -1;
                    }
                }
            }
        }
        return connectServer;
    }

    /**
     * Same gate as getConnectServer; an entry of "-1" is treated as unset and gives the empty
     * string.
     */
    public String getChannelId() {
        String channelId = "";
        if (isDevEnabled()) {
            loadAssistantSettings();
            if (assistantSettings.containsKey("QUA_ChannelId")) {
                String value = assistantSettings.get("QUA_ChannelId");
                if (!value.equals("-1")) {
                    channelId = assistantSettings.get("QUA_ChannelId");
                }
            }
        }
        return channelId;
    }

    public String getQuaVersion() {
        String quaVersion = "";
        if (isDevEnabled()) {
            loadAssistantSettings();
            if (assistantSettings.containsKey("QUA_Version")) {
                String value = assistantSettings.get("QUA_Version");
                if (!value.equals("-1")) {
                    quaVersion = assistantSettings.get("QUA_Version");
                }
            }
        }
        return quaVersion;
    }

    /**
     * Both checks run on every call, so the overrides switch off by themselves once the config
     * time is more than a day old, without reloading the file.
     */
    public boolean isDevEnabled() {
        if (isDevStatus(this.appStatus) && isConfigFresh()) {
            return true;
        }
        return false;
    }

    public void loadAssistantSettings() {
        boolean isEmpty = assistantSettings.isEmpty();
        // Only an empty map triggers a read; a null or empty parse result adds nothing, so the
        // file is read again on the next getter call.
        if (isEmpty) {
            String file = FileUtil.getSubDir(null) + File.separator + "assistant_setting.ini";
            Map<String, String> settings = FileUtil.parseKeyValueFile(file);
            if (settings != null && settings.size() > 0) {
                assistantSettings.putAll(settings);
            }
        }
    }

}

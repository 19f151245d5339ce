/*
 * Holds the retry and timeout settings used by ProtocolManager and the tasks. The constructor
 * loads a stored RetryCfg from Settings, or builds defaults through applyConfig when nothing
 * usable is stored. applyConfig overwrites the fields of the current config in place with given
 * values and caps. getConnectTimeout and getSoTimeout pick a base value for the current network
 * type from the configured timeout map, multiplied by a factor that grows with the retry level.
 */
package com.tencent.basemodule.network;

import android.text.TextUtils;

import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.network.support.JceSerializer;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.RetryCfg;

/**
 * 专门用于管理重试机制的设定
 * 重试间隔，最大重试次数，网络超时间
 */
public class RetryConfig {
    /**
     * 当前生效的重试配置
     */
    public RetryCfg config;

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance.
     */
    public static volatile RetryConfig instance = null;

    private RetryConfig() {
        byte[] value = Settings.get().getBlob("key_protocol_retry_config");
        if (value != null && value.length > 0) {
            // A config decoded from storage is used as is, without the caps that applyConfig
            // applies.
            config = (RetryCfg) JceSerializer.decode(value, RetryCfg.class);
            if (config != null) {
                LogUtils.logWithCaller("timeout", "ProtocolConfig:" + config.mHttpTimeout);
            }
        }
        if (config == null) {
            config = new RetryCfg();
            applyConfig(null);
        }
    }

    /**
     * Writes into the existing config object, so holders of the config reference see the new
     * values. A null argument gives the defaults: new retry flag 0, 5 retries, 20000 ms wait, 2000
     * ms and 3000 ms intervals, ratio 1, no timeout map.
     */
    public void applyConfig(RetryCfg cfg) {
        config.useNewRetry = cfg != null ? cfg.useNewRetry : 0;//是否按新的重试机制控制
        config.maxRetryCount = cfg != null ? cfg.maxRetryCount : 5;//最大重试次数
        // Caps the retry count, e.g. a configured 15 becomes 10.
        if (config.maxRetryCount > 10) {
            config.maxRetryCount = 10;
        }
        config.maxWaitDuration = cfg != null ? cfg.maxWaitDuration : 20000;//当前请求从开始到回调的最大时延的上限
        // Caps the total wait, e.g. 100000 becomes 80000.
        if (config.maxWaitDuration > 80000) {
            config.maxWaitDuration = 80000;
        }
        config.retryInterval = cfg != null ? cfg.retryInterval : 2000;//当前请求重试时间的间隔
        config.noNetworkRetryInterval = cfg != null ? cfg.noNetworkRetryInterval : 3000;//无网时的重试间隔
        config.retryRatio = cfg != null ? cfg.retryRatio : 1;//重试时Timeout的增加倍率
        config.mHttpTimeout = cfg != null ? cfg.mHttpTimeout : null;
    }


    public static RetryConfig getInstance() {
        if (instance == null) {
            synchronized (RetryConfig.class) {
                if (instance == null) {
                    instance = new RetryConfig();
                }
            }
        }
        return instance;
    }

    /**
     * Both 0 and 1 enable it, so the default of 0 does too; any other value turns it off.
     */
    public boolean isNewRetryEnabled() {
        return config.useNewRetry == 0 || config.useNewRetry == 1;
    }

    /**
     * Factor is level times retryRatio truncated, or 1 for level 0 or below; with ratio 1, level 3
     * and a WiFi map value of 4 the result is 12. Without a map value WiFi gives 5, 2G gives 15,
     * 3G keeps 10, and any other network type always gets 10.
     */
    public int getConnectTimeout(int level) {
        int times = level > 0 ? (int) (level * config.retryRatio) : 1;
        int value = 10;
        if (NetworkUtil.isWifi()) {
            Integer mapValue = getTimeoutValue("CONNECTION_TIMEOUT_WIFI");
            if (mapValue != null) {
                value = times * mapValue.intValue();
            } else {
                value = 5;
            }
        } else if (NetworkUtil.is3G()) {
            Integer mapValue = getTimeoutValue("CONNECTION_TIMEOUT_3G");
            if (mapValue != null) {
                value = times * mapValue.intValue();
            }
        } else if (NetworkUtil.is2G()) {
            Integer mapValue = getTimeoutValue("CONNECTION_TIMEOUT_2G");
            if (mapValue != null) {
                value = times * mapValue.intValue();
            } else {
                value = 15;
            }
        }
        return value;
    }

    /**
     * Same factor as getConnectTimeout; without a map value WiFi and other networks give 30, 3G 40
     * and 2G 45.
     */
    public int getSoTimeout(int level) {
        int times = level > 0 ? (int) (level * config.retryRatio) : 1;
        int value = 30;
        if (NetworkUtil.isWifi()) {
            Integer mapValue = getTimeoutValue("SO_TIMEOUT_WIFI");
            if (mapValue != null) {
                value = times * mapValue.intValue();
            }
        } else if (NetworkUtil.is3G()) {
            Integer mapValue = getTimeoutValue("SO_TIMEOUT_3G");
            if (mapValue != null) {
                value = times * mapValue.intValue();
            } else {
                value = 40;
            }
        } else if (NetworkUtil.is2G()) {
            Integer mapValue = getTimeoutValue("SO_TIMEOUT_2G");
            if (mapValue != null) {
                value = times * mapValue.intValue();
            } else {
                value = 45;
            }
        }
        return value;
    }

    /**
     * Returns null when no timeout map is configured or the key is null or empty, which sends
     * callers to their fixed defaults.
     */
    public Integer getTimeoutValue(String key) {
        if (config.mHttpTimeout != null && !TextUtils.isEmpty(key)) {
            return config.mHttpTimeout.get(key);
        } else {
            return null;
        }
    }
}

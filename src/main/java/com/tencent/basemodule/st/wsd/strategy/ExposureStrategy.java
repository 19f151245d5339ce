/*
 * Filters repeated exposures. markExposure keys each STInfoV2 by scene, slotId and extraData. It
 * returns early when the cached record under that key has the same recommendId and was marked less
 * than 60 seconds before. Otherwise it stamps the record with hasExposure and the current time and
 * replaces the cache entry.
 */
package com.tencent.basemodule.st.wsd.strategy;

import android.text.TextUtils;

import com.tencent.basemodule.st.wsd.model.STInfoV2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * 曝光策略控制。<br>
 * 相同的曝光信息在60秒内只曝光一次。
 * 
 */
public class ExposureStrategy {
    public final String name = "ExposureStrategy";
    /**
     * Last accepted record per key; entries stay until clear() is called.
     */
    Map<String, STInfoV2> cache = new HashMap<String, STInfoV2>();

    public ExposureStrategy() {
    }

    // 标记曝光
    public void markExposure(STInfoV2 info) {
        if (info != null) {
            String key = buildKey(info.scene, info.slotId, info.extraData);
            if (!TextUtils.isEmpty(key)) {
                STInfoV2 oldInfo = cache.get(key);
                // Arrays.equals treats two null recommendIds as equal, so records without one are
                // matched on the key alone.
                if (oldInfo != null && Arrays.equals(oldInfo.recommendId, info.recommendId)) {
                    long timeInterval = System.currentTimeMillis() - oldInfo.latestExposureTime;
                    // Example: a record marked at t and a match at t + 30000 returns here, leaving
                    // the new info unmarked and the cache untouched. At t + 60000 the interval is
                    // no longer below 60000, so the match is accepted and the window restarts.
                    if (oldInfo.hasExposure && timeInterval < 60000) {// 相同的曝光info，在60秒内重复曝光
                        return;// 抛弃重复的上报
                    } else {
                        info.hasExposure = true;
                        info.latestExposureTime = System.currentTimeMillis();

                    }
                } else {
                    // A record with a new key or a different recommendId is accepted at once and
                    // replaces any older entry.
                    info.hasExposure = true;
                    info.latestExposureTime = System.currentTimeMillis();

                }
                cache.put(key, info);
            }
        }
    }

    /**
     * The values are joined with "_" and null prints as "null", so scene 5, slotId "03" and
     * extraData null give "5_03_null". markExposure passes info.extraData as the third argument.
     */
    public String buildKey(int scene, String slotId, String recommendId) {
        StringBuffer sb = new StringBuffer();
        sb.append(scene).append("_");
        sb.append(slotId).append("_");
        sb.append(recommendId);
        return sb.toString();
    }

    public void clear() {
        if (cache != null) {
            cache.clear();
        }
    }

}

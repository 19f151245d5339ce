/*
 * Derives the network key that cached IP lists are stored under, and a clock corrected by the
 * server time offset.
 */
package com.tencent.basemodule.network.nac;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.network.net.NetworkState;
import com.tencent.basemodule.network.net.NetworkType;
import com.tencent.basemodule.network.net.NetworkUtil;

public class NacUtil {

    // Builds the cache key of the current network
    public static String getNetworkType() {
        NetworkState info = NetworkUtil.getNetworkInfo();
        // A WiFi network gives the type plus ":w:" and the SSID, so each WiFi network keeps its
        // own list; other types share type plus ":m"; no type gives "na".
        if (info.type != null) {
            if (info.type == NetworkType.WIFI) {
                return info.type +":w:"+info.ssid;
            }
            return info.type + ":m";
        }
        return "na";
    }



    public static long getServerTime() {
        // Milliseconds with the offset from Global added; callers divide by 1000 before comparing
        // with expiration times.
        return System.currentTimeMillis() + Global.getServerTimeOffset();
    }
}

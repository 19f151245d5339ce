/*
 * Reads the active network's type from the system ConnectivityManager and records its type name in
 * a shared static field as a side effect. Callers who want networkName should call getNetworkType
 * first, since the field only changes there.
 */
package com.tencent.download.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.download.core.common.ContextHolder;

/**
 * The device's current network, read from the ConnectivityManager.
 */
public class SystemInfo {

    /**
     * Name of the network last seen by getNetworkType (e.g. "WIFI", "MOBILE"), "" when none.
     */
    public static String networkName = "";

    /**
     * ConnectivityManager type of the active network, or -1 when there is none or no context.
     */
    public static int getNetworkType() {
        try {
            Context context = ContextHolder.getContext();
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm.getActiveNetworkInfo();
            // A network that exists but is not connected counts as no network.
            if (info != null && info.isConnected()) {
                networkName = info.getTypeName();
                return info.getType();
            }
        } catch (Exception e) {
        }
        // Any failure reaches this point, including a null context, which throws on
        // getSystemService; networkName is then cleared so it never keeps an older name.
        networkName = "";
        return -1;
    }
}

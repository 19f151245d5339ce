/*
 * Turns the platform's ConnectivityManager, WifiManager and TelephonyManager readings into a
 * NetworkState and caches it in one static volatile field. Every query method goes through
 * getNetworkInfo, which refreshes only when nothing is cached yet and otherwise returns the stored
 * snapshot without asking the system again. refreshNetworkState builds a complete new state and
 * swaps it in with a single write, so readers never see a half-filled object. The type tests all
 * derive from getNetworkType.
 */
package com.tencent.basemodule.network.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;

import com.tencent.basemodule.common.Global;

/**
 * Keeps the state of the active network in memory. It is read on first use and refreshed by
 * refreshNetworkState, which MemoryTrimmer calls on every connectivity change.
 */
public class NetworkUtil {

    /** Set by the user; downloads then treat every network as no network. */
    public static boolean offlineMode = false;

    /**
     * Replaced whole and never changed in place; null until the first refresh that finds an app.
     */
    private static volatile NetworkState state;

    public static NetworkState getNetworkInfo() {
        // This check is not synchronised, so two threads may both refresh, which only repeats the
        // read.
        if (state == null) {
            refreshNetworkState();
        }
        // While Global has no app the refresh stores nothing, so callers get a fresh default state
        // of type UNKNOWN each time.
        return state != null ? state : new NetworkState();
    }

    /**
     * Reads the active network again; before the app is set there is nothing to read.
     */
    public static synchronized void refreshNetworkState() {
        Context context = Global.getApp();
        if (context == null) {
            return;
        }
        // Built aside and published with one assignment at the end.
        NetworkState newState = new NetworkState();
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // A network that exists but is not yet connected counts as none.
            if (info == null || !info.isConnected()) {
                newState.type = NetworkType.NO_NETWORK;
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                newState.type = NetworkType.WIFI;
                // WifiManager is taken from the application context rather than the one returned
                // by Global.getApp().
                WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
                WifiInfo wifiInfo = wm == null ? null : wm.getConnectionInfo();
                if (wifiInfo != null) {
                    // A null BSSID or SSID becomes "", keeping NetworkState's fields non-null.
                    newState.bssid = wifiInfo.getBSSID() == null ? "" : wifiInfo.getBSSID();
                    newState.ssid = wifiInfo.getSSID() == null ? "" : wifiInfo.getSSID();
                }
            } else {
                // Any connected network other than Wi-Fi, e.g. Ethernet, lands here and is classed
                // by its subtype; a subtype of 0 falls to MOBILE_4G.
                newState.subType = info.getSubtype();
                newState.type = mobileType(newState.subType);
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (tm != null && tm.getNetworkOperator() != null) {
                    newState.operator = tm.getNetworkOperator();
                }
                // A mobile network with a gateway proxy is a WAP access point.
                newState.isWap = android.net.Proxy.getDefaultHost() != null;
            }
        } catch (Exception e) {
            // Any exception marks the type UNKNOWN but keeps fields that were already filled, and
            // this state is still published.
            newState.type = NetworkType.UNKNOWN;
        }
        state = newState;
    }

    /**
     * Unlisted subtypes, including LTE, newer ones and NETWORK_TYPE_UNKNOWN, fall to MOBILE_4G;
     * e.g. NETWORK_TYPE_LTE gives MOBILE_4G.
     */
    private static NetworkType mobileType(int subType) {
        switch (subType) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NetworkType.MOBILE_2G;
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return NetworkType.MOBILE_3G;
            default:
                return NetworkType.MOBILE_4G;
        }
    }

    public static NetworkType getNetworkType() {
        return getNetworkInfo().type;
    }

    /**
     * Returns the byte value, e.g. 5 for MOBILE_3G, not the enum ordinal.
     */
    public static int getState() {
        return getNetworkType().getValue();
    }

    /**
     * Only NO_NETWORK counts as unavailable, so UNKNOWN, including the state after a failed
     * refresh or before the app is set, reports available.
     */
    public static boolean isNetworkAvailable() {
        NetworkType type = getNetworkType();
        return type != NetworkType.NO_NETWORK;
    }

    public static boolean isWifi() {
        return getNetworkType() == NetworkType.WIFI;
    }

    public static boolean is2G() {
        return getNetworkType() == NetworkType.MOBILE_2G;
    }

    public static boolean is3G() {
        return getNetworkType() == NetworkType.MOBILE_3G;
    }

    public static boolean is2G3G() {
        return is2G() || is3G();
    }

    /**
     * WIFI, UNKNOWN and NO_NETWORK are the only types this treats as not mobile.
     */
    public static boolean isMobile() {
        return is2G3G() || getNetworkType() == NetworkType.MOBILE_4G;
    }

    /**
     * The legacy retry (4xx codes, X-Online-Host on the fifth attempt) is for WAP gateways.
     */
    public static boolean isLegacyRetryMode() {
        // isWap is only set on the mobile branch of refreshNetworkState, so on Wi-Fi or with no
        // network this is false.
        return getNetworkInfo().isWap;
    }
}

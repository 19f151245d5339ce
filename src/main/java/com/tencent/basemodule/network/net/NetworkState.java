/*
 * Mutable snapshot whose defaults describe an unknown network: empty operator, subtype 0, not WAP.
 */
package com.tencent.basemodule.network.net;

/**
 * Snapshot of the active network, kept by NetworkUtil. bssid and ssid are never null.
 */
public class NetworkState {
    public NetworkType type = NetworkType.UNKNOWN;
    public String operator = "";
    public int subType = 0;
    public boolean isWap = false;
    public String bssid = "";
    public String ssid = "";
}

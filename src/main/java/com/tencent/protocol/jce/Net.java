/*
 * Carries the sending network's description as eight JCE tags, 0 through 7, in field order.
 * Numeric fields are always written, while the three strings are written only when non-null.
 * readFrom treats every tag as optional, so a peer that sends fewer fields still decodes, and
 * missing numeric fields keep their current values.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The network a request goes out on.
 */
public final class Net extends JceStruct {
    public byte netType = 0;
    public String extNetworkOperator = "";
    public int extNetworkType = 0;
    public byte isWap = 0;
    public int nacMode = 0;
    public byte ipType = 0;
    public String wifiBssid = "";
    public String wifiSsid = "";

    public Net() {
    }

    public Net(byte netType, String extNetworkOperator, int extNetworkType, byte isWap, int nacMode, byte ipType, String wifiBssid, String wifiSsid) {
        this.netType = netType;
        this.extNetworkOperator = extNetworkOperator;
        this.extNetworkType = extNetworkType;
        this.isWap = isWap;
        this.nacMode = nacMode;
        this.ipType = ipType;
        this.wifiBssid = wifiBssid;
        this.wifiSsid = wifiSsid;
    }

    public void writeTo(JceOutputStream os) {
        os.write(netType, 0);
        // A null string is skipped rather than written, leaving tag 1 absent; readString(1, false)
        // on the reading side accepts the missing tag.
        if (extNetworkOperator != null) {
            os.write(extNetworkOperator, 1);
        }
        os.write(extNetworkType, 2);
        os.write(isWap, 3);
        os.write(nacMode, 4);
        os.write(ipType, 5);
        if (wifiBssid != null) {
            os.write(wifiBssid, 6);
        }
        if (wifiSsid != null) {
            os.write(wifiSsid, 7);
        }
    }

    public void readFrom(JceInputStream is) {
        // Each primitive read passes the current value as its default, so an absent tag leaves the
        // field unchanged, which is 0 on a fresh instance.
        netType = is.read(netType, 0, false);
        extNetworkOperator = is.readString(1, false);
        extNetworkType = is.read(extNetworkType, 2, false);
        isWap = is.read(isWap, 3, false);
        nacMode = is.read(nacMode, 4, false);
        ipType = is.read(ipType, 5, false);
        wifiBssid = is.readString(6, false);
        wifiSsid = is.readString(7, false);
    }
}

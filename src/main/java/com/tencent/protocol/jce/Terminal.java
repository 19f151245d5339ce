/*
 * Carries eight device identifier strings as a JCE struct, writing each under its own tag from 0
 * to 7 and reading it back from the same tag. writeTo and readFrom must keep the same tag for each
 * field, since the peer matches fields by tag, not by order or name.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Identifiers of the device.
 */
public final class Terminal extends JceStruct {
    public String imei = "";
    public String imei2 = "";
    public String imsi = "";
    public String imsi2 = "";
    public String macAdress = "";
    public String androidId = "";
    public String androidIdSdCard = "";
    public String mid = "";

    public Terminal() {
    }

    public Terminal(String imei, String imei2, String imsi, String imsi2, String macAdress, String androidId, String androidIdSdCard, String mid) {
        this.imei = imei;
        this.imei2 = imei2;
        this.imsi = imsi;
        this.imsi2 = imsi2;
        this.macAdress = macAdress;
        this.androidId = androidId;
        this.androidIdSdCard = androidIdSdCard;
        this.mid = mid;
    }

    public void writeTo(JceOutputStream os) {
        // A null field is skipped, so its tag is simply absent from the output; with the
        // empty-string defaults, a default-built Terminal writes all eight tags.
        if (imei != null) {
            os.write(imei, 0);
        }
        if (imei2 != null) {
            os.write(imei2, 1);
        }
        if (imsi != null) {
            os.write(imsi, 2);
        }
        if (imsi2 != null) {
            os.write(imsi2, 3);
        }
        if (macAdress != null) {
            os.write(macAdress, 4);
        }
        if (androidId != null) {
            os.write(androidId, 5);
        }
        if (androidIdSdCard != null) {
            os.write(androidIdSdCard, 6);
        }
        if (mid != null) {
            os.write(mid, 7);
        }
    }

    public void readFrom(JceInputStream is) {
        // The false flag makes every tag optional, so a stream that lacks one still reads, and the
        // other fields are still read by their own tags.
        imei = is.readString(0, false);
        imei2 = is.readString(1, false);
        imsi = is.readString(2, false);
        imsi2 = is.readString(3, false);
        macAdress = is.readString(4, false);
        androidId = is.readString(5, false);
        androidIdSdCard = is.readString(6, false);
        mid = is.readString(7, false);
    }
}

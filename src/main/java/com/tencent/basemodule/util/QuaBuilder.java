/*
 * The caller fills the fields and build joins them. String concatenation writes an unset String
 * field as "null" and an unset int as 0.
 */
package com.tencent.basemodule.util;

/**
 * Builds the QUA string the client sends with each request: "header_version/code_build_oriBuild"
 * and then "&"-separated status, Android version and screen, root status, device and channel.
 */
public class QuaBuilder {
    public String header;
    public String ua;
    public String version;
    public String versionCode;
    public String buildNo;
    public String oriBuildNo;
    public String deviceStatus;
    public String channelId;
    public String androidVersion;
    public int screenLongSide;
    public int screenShortSide;
    public int rootStatus;

    public String build() {
        // Example: header "H", version "1.0", versionCode "10", buildNo "5" and oriBuildNo "5"
        // start the result with "H_1.0/10_5_5".
        return header + "_" + version + "/" + versionCode + "_" + buildNo + "_" + oriBuildNo
                + "&" + deviceStatus
                + "&" + androidVersion + "_" + screenLongSide + "_" + screenShortSide
                + "&" + rootStatus
                + "&" + ua
                + "&" + channelId;
    }
}

/*
 * Describes an advertised app: package and app names, download URL, size, version, checksums,
 * channel, recommendation id, source, icon and logo URLs, download count and SDK and category
 * numbers. These are encoded as JCE tags 0 to 17, written in rising order and read back in the
 * same order. Every tag is optional on read. Unlike SimpleGameAppInfo, the ids, size and download
 * count here are carried as strings, so the two structs are not interchangeable on the wire.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SimpleADAppInfo extends JceStruct {
    public String apkId;
    public String apkMd5;
    public String apkUrl;
    public String appId;
    public String appName;
    public String channelId;
    /**
     * A string here, not a number, so tag 3 is encoded as a JCE string.
     */
    public String fileSize;
    public String iconUrl;
    public String logoUrl;
    public int minSdkVersion;
    public int parentCategoryID;
    public String pkgName;
    public String recommendId;
    public String signatureMd5;
    public int source;
    public String totalDownloadTimes;
    public int versionCode;
    public String versionName;

    public SimpleADAppInfo() {
        this.pkgName = "";
        this.appName = "";
        this.apkUrl = "";
        this.fileSize = "";
        this.versionCode = 0;
        this.versionName = "";
        this.apkId = "";
        this.apkMd5 = "";
        this.channelId = "";
        this.recommendId = "";
        // source defaults to -1 rather than 0, and because writeTo always writes tag 10, an unset
        // source goes out as -1.
        this.source = -1;
        this.appId = "";
        this.iconUrl = "";
        this.totalDownloadTimes = "";
        this.signatureMd5 = "";
        this.minSdkVersion = 0;
        this.parentCategoryID = 0;
        this.logoUrl = "";
    }

    public SimpleADAppInfo(String pkgName, String appName, String apkUrl, String fileSize, int versionCode, String versionName, String apkId, String apkMd5, String channelId, String recommendId, int source, String appId, String iconUrl, String totalDownloadTimes, String signatureMd5, int minSdkVersion, int parentCategoryID, String logoUrl) {
        // All these defaults are overwritten by the arguments that follow, so a null argument ends
        // up as a null field and its tag is omitted by writeTo.
        this.pkgName = "";
        this.appName = "";
        this.apkUrl = "";
        this.fileSize = "";
        this.versionCode = 0;
        this.versionName = "";
        this.apkId = "";
        this.apkMd5 = "";
        this.channelId = "";
        this.recommendId = "";
        this.source = -1;
        this.appId = "";
        this.iconUrl = "";
        this.totalDownloadTimes = "";
        this.signatureMd5 = "";
        this.minSdkVersion = 0;
        this.parentCategoryID = 0;
        this.logoUrl = "";
        this.pkgName = pkgName;
        this.appName = appName;
        this.apkUrl = apkUrl;
        this.fileSize = fileSize;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkId = apkId;
        this.apkMd5 = apkMd5;
        this.channelId = channelId;
        this.recommendId = recommendId;
        this.source = source;
        this.appId = appId;
        this.iconUrl = iconUrl;
        this.totalDownloadTimes = totalDownloadTimes;
        this.signatureMd5 = signatureMd5;
        this.minSdkVersion = minSdkVersion;
        this.parentCategoryID = parentCategoryID;
        this.logoUrl = logoUrl;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // Strings are written only when non-null, while the int fields at tags 4, 10, 15 and 16
        // are always written.
        if (this.pkgName != null) {
            jceOutputStream.write(this.pkgName, 0);
        }
        if (this.appName != null) {
            jceOutputStream.write(this.appName, 1);
        }
        if (this.apkUrl != null) {
            jceOutputStream.write(this.apkUrl, 2);
        }
        if (this.fileSize != null) {
            jceOutputStream.write(this.fileSize, 3);
        }
        jceOutputStream.write(this.versionCode, 4);
        if (this.versionName != null) {
            jceOutputStream.write(this.versionName, 5);
        }
        if (this.apkId != null) {
            jceOutputStream.write(this.apkId, 6);
        }
        if (this.apkMd5 != null) {
            jceOutputStream.write(this.apkMd5, 7);
        }
        if (this.channelId != null) {
            jceOutputStream.write(this.channelId, 8);
        }
        if (this.recommendId != null) {
            jceOutputStream.write(this.recommendId, 9);
        }
        jceOutputStream.write(this.source, 10);
        if (this.appId != null) {
            jceOutputStream.write(this.appId, 11);
        }
        if (this.iconUrl != null) {
            jceOutputStream.write(this.iconUrl, 12);
        }
        if (this.totalDownloadTimes != null) {
            jceOutputStream.write(this.totalDownloadTimes, 13);
        }
        if (this.signatureMd5 != null) {
            jceOutputStream.write(this.signatureMd5, 14);
        }
        jceOutputStream.write(this.minSdkVersion, 15);
        jceOutputStream.write(this.parentCategoryID, 16);
        if (this.logoUrl != null) {
            jceOutputStream.write(this.logoUrl, 17);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // An absent string tag makes readString return null instead of keeping "", so after a
        // round trip a missing field stays missing.
        this.pkgName = jceInputStream.readString(0, false);
        this.appName = jceInputStream.readString(1, false);
        this.apkUrl = jceInputStream.readString(2, false);
        this.fileSize = jceInputStream.readString(3, false);
        this.versionCode = jceInputStream.read(this.versionCode, 4, false);
        this.versionName = jceInputStream.readString(5, false);
        this.apkId = jceInputStream.readString(6, false);
        this.apkMd5 = jceInputStream.readString(7, false);
        this.channelId = jceInputStream.readString(8, false);
        this.recommendId = jceInputStream.readString(9, false);
        // The current value is the default, so an absent tag 10 keeps -1 from the constructor.
        this.source = jceInputStream.read(this.source, 10, false);
        this.appId = jceInputStream.readString(11, false);
        this.iconUrl = jceInputStream.readString(12, false);
        this.totalDownloadTimes = jceInputStream.readString(13, false);
        this.signatureMd5 = jceInputStream.readString(14, false);
        this.minSdkVersion = jceInputStream.read(this.minSdkVersion, 15, false);
        this.parentCategoryID = jceInputStream.read(this.parentCategoryID, 16, false);
        this.logoUrl = jceInputStream.readString(17, false);
    }
}

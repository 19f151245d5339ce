/*
 * Describes a game app in search and listing results: package, channel, opaque recommendation
 * bytes, source, numeric app and apk ids, name, icon, size, version, download URL and count,
 * description, checksums, SDK and category numbers, rating, logo, publish time, a report flag and
 * extra data. These are encoded as JCE tags 0 to 24 in rising order, and readFrom consumes them in
 * the same order. Every tag is optional on read, so older or smaller payloads decode.
 * SearchGameResponse decodes lists of this type through its own sample element.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SimpleGameAppInfo extends JceStruct {
    /**
     * Decode template for tag 2, giving the decoder the byte-array type of recommendId.
     */
    static byte[] cache_recommendId = new byte[1];
    public long apkId;
    public String apkMd5;
    public String apkUrl;
    /**
     * Written at tag 20 as a JCE double.
     */
    public double averageRating;
    public long appId;
    public String appName;
    public String categoryName;
    public String channelId;
    /**
     * A long here, unlike the string form in SimpleADAppInfo, so the wire type of tag 8 is an
     * integer.
     */
    public long fileSize;
    public String iconUrl;
    public String logoUrl;
    public int minSdkVersion;
    public int parentCategoryID;
    public String pkgName;
    public byte[] recommendId;
    public String shortDesc;
    public String signatureMd5;
    public int source;
    public long totalDownloadTimes;
    public int versionCode;
    public String versionName;
    /**
     * These four are set at their declarations rather than in the no-arg constructor, and they
     * still start as 0 or "" before any read.
     */
    public int categoryId = 0;
    public long publishTime = 0;
    public int realTimeReportFlag = 0;
    public String extData = "";

    static {
        cache_recommendId[0] = 0;
    }

    public SimpleGameAppInfo() {
        this.pkgName = "";
        this.channelId = "";
        this.recommendId = null;
        // -1 is the default for source and is always written at tag 3, so an unset value reaches
        // the peer as -1.
        this.source = -1;
        this.appId = 0;
        this.apkId = 0;
        this.appName = "";
        this.iconUrl = "";
        this.fileSize = 0;
        this.versionCode = 0;
        this.versionName = "";
        this.apkUrl = "";
        this.totalDownloadTimes = 0;
        this.shortDesc = "";
        this.apkMd5 = "";
        this.minSdkVersion = 0;
        this.parentCategoryID = 0;
        this.signatureMd5 = "";
        this.categoryName = "";
        this.averageRating = 0.0d;
        this.logoUrl = "";
    }

    public SimpleGameAppInfo(String pkgName, String channelId, byte[] recommendId, int source, long appId, long apkId, String appName, String iconUrl, long fileSize, int versionCode, String versionName, String apkUrl, long totalDownloadTimes, String shortDesc, String apkMd5, int minSdkVersion, int parentCategoryID, String signatureMd5, int categoryId, String categoryName, double averageRating, String logoUrl, long publishTime, int realTimeReportFlag, String extData) {
        // These defaults are replaced by the arguments below, so passing null for a string or for
        // recommendId stores null and drops that tag from writeTo.
        this.pkgName = "";
        this.channelId = "";
        this.recommendId = null;
        this.source = -1;
        this.appId = 0;
        this.apkId = 0;
        this.appName = "";
        this.iconUrl = "";
        this.fileSize = 0;
        this.versionCode = 0;
        this.versionName = "";
        this.apkUrl = "";
        this.totalDownloadTimes = 0;
        this.shortDesc = "";
        this.apkMd5 = "";
        this.minSdkVersion = 0;
        this.parentCategoryID = 0;
        this.signatureMd5 = "";
        this.categoryName = "";
        this.averageRating = 0.0d;
        this.logoUrl = "";
        this.pkgName = pkgName;
        this.channelId = channelId;
        this.recommendId = recommendId;
        this.source = source;
        this.appId = appId;
        this.apkId = apkId;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.fileSize = fileSize;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkUrl = apkUrl;
        this.totalDownloadTimes = totalDownloadTimes;
        this.shortDesc = shortDesc;
        this.apkMd5 = apkMd5;
        this.minSdkVersion = minSdkVersion;
        this.parentCategoryID = parentCategoryID;
        this.signatureMd5 = signatureMd5;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.averageRating = averageRating;
        this.logoUrl = logoUrl;
        this.publishTime = publishTime;
        this.realTimeReportFlag = realTimeReportFlag;
        this.extData = extData;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.pkgName != null) {
            jceOutputStream.write(this.pkgName, 0);
        }
        if (this.channelId != null) {
            jceOutputStream.write(this.channelId, 1);
        }
        // Null recommendId omits tag 2; non-null bytes are written as a JCE byte array.
        if (this.recommendId != null) {
            jceOutputStream.write(this.recommendId, 2);
        }
        // Numeric fields are written unconditionally, so tags 3, 4, 5, 8, 9, 12, 15, 16, 18, 20,
        // 22 and 23 are always present in the output.
        jceOutputStream.write(this.source, 3);
        jceOutputStream.write(this.appId, 4);
        jceOutputStream.write(this.apkId, 5);
        if (this.appName != null) {
            jceOutputStream.write(this.appName, 6);
        }
        if (this.iconUrl != null) {
            jceOutputStream.write(this.iconUrl, 7);
        }
        jceOutputStream.write(this.fileSize, 8);
        jceOutputStream.write(this.versionCode, 9);
        if (this.versionName != null) {
            jceOutputStream.write(this.versionName, 10);
        }
        if (this.apkUrl != null) {
            jceOutputStream.write(this.apkUrl, 11);
        }
        jceOutputStream.write(this.totalDownloadTimes, 12);
        if (this.shortDesc != null) {
            jceOutputStream.write(this.shortDesc, 13);
        }
        if (this.apkMd5 != null) {
            jceOutputStream.write(this.apkMd5, 14);
        }
        jceOutputStream.write(this.minSdkVersion, 15);
        jceOutputStream.write(this.parentCategoryID, 16);
        if (this.signatureMd5 != null) {
            jceOutputStream.write(this.signatureMd5, 17);
        }
        jceOutputStream.write(this.categoryId, 18);
        if (this.categoryName != null) {
            jceOutputStream.write(this.categoryName, 19);
        }
        jceOutputStream.write(this.averageRating, 20);
        if (this.logoUrl != null) {
            jceOutputStream.write(this.logoUrl, 21);
        }
        jceOutputStream.write(this.publishTime, 22);
        jceOutputStream.write(this.realTimeReportFlag, 23);
        if (this.extData != null) {
            jceOutputStream.write(this.extData, 24);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Absent string tags read back as null. Absent numeric tags keep their current value
        // because that value is passed as the default, e.g. source stays -1 and averageRating 0.0
        // on a fresh object.
        this.pkgName = jceInputStream.readString(0, false);
        this.channelId = jceInputStream.readString(1, false);
        this.recommendId = (byte[]) jceInputStream.read(cache_recommendId, 2, false);
        this.source = jceInputStream.read(this.source, 3, false);
        this.appId = jceInputStream.read(this.appId, 4, false);
        this.apkId = jceInputStream.read(this.apkId, 5, false);
        this.appName = jceInputStream.readString(6, false);
        this.iconUrl = jceInputStream.readString(7, false);
        this.fileSize = jceInputStream.read(this.fileSize, 8, false);
        this.versionCode = jceInputStream.read(this.versionCode, 9, false);
        this.versionName = jceInputStream.readString(10, false);
        this.apkUrl = jceInputStream.readString(11, false);
        this.totalDownloadTimes = jceInputStream.read(this.totalDownloadTimes, 12, false);
        this.shortDesc = jceInputStream.readString(13, false);
        this.apkMd5 = jceInputStream.readString(14, false);
        this.minSdkVersion = jceInputStream.read(this.minSdkVersion, 15, false);
        this.parentCategoryID = jceInputStream.read(this.parentCategoryID, 16, false);
        this.signatureMd5 = jceInputStream.readString(17, false);
        // categoryId is read with its current value as the default, so on a fresh object an absent
        // tag 18 keeps 0.
        this.categoryId = jceInputStream.read(this.categoryId, 18, false);
        this.categoryName = jceInputStream.readString(19, false);
        this.averageRating = jceInputStream.read(this.averageRating, 20, false);
        this.logoUrl = jceInputStream.readString(21, false);
        this.publishTime = jceInputStream.read(this.publishTime, 22, false);
        this.realTimeReportFlag = jceInputStream.read(this.realTimeReportFlag, 23, false);
        this.extData = jceInputStream.readString(24, false);
    }
}

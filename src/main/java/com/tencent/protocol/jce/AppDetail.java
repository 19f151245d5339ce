/*
 * Serialises an app record as a JCE struct. writeTo puts each field under a fixed tag from 0 to
 * 18, and readFrom reads the same tags back, all as optional, so writer and reader must keep the
 * same tag numbers. Primitives are always written. Null strings and null ratings are left out of
 * the stream, so the reader sees those tags as absent. The static cache instances tell the reader
 * to decode tags 17 and 18 as RatingInfo structs.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The detail of an app.
 */
public final class AppDetail extends JceStruct {
    /**
     * These are type prototypes for reading tags 17 and 18. They are shared by every instance, and
     * readFrom casts the result it gets back.
     */
    static RatingInfo cache_appRating = new RatingInfo();
    static RatingInfo cache_apkRating = new RatingInfo();

    public long appId = 0L;
    public long apkId = 0L;
    /**
     * Strings default to empty and ratings to null. So a default instance writes every string tag
     * but neither rating tag.
     */
    public String appName = "";
    public String pkgName = "";
    public String iconUrl = "";
    public String versionName = "";
    public int versionCode = 0;
    public long fileSize = 0L;
    public String apkUrl = "";
    public String apkMd5 = "";
    public String signatureMd5 = "";
    public String channelId = "";
    public long categoryId = 0L;
    public String categoryName = "";
    public int minSdkVersion = 0;
    public long appDownCount = 0L;
    public long appPublishTime = 0L;
    public RatingInfo appRating = null;
    public RatingInfo apkRating = null;

    public AppDetail() {
    }

    /**
     * Stores every argument as given, nulls included. A null string or rating is then skipped by
     * writeTo.
     */
    public AppDetail(long appId, long apkId, String appName, String pkgName, String iconUrl, String versionName, int versionCode, long fileSize, String apkUrl, String apkMd5, String signatureMd5, String channelId, long categoryId, String categoryName, int minSdkVersion, long appDownCount, long appPublishTime, RatingInfo appRating, RatingInfo apkRating) {
        this.appId = appId;
        this.apkId = apkId;
        this.appName = appName;
        this.pkgName = pkgName;
        this.iconUrl = iconUrl;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.fileSize = fileSize;
        this.apkUrl = apkUrl;
        this.apkMd5 = apkMd5;
        this.signatureMd5 = signatureMd5;
        this.channelId = channelId;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.minSdkVersion = minSdkVersion;
        this.appDownCount = appDownCount;
        this.appPublishTime = appPublishTime;
        this.appRating = appRating;
        this.apkRating = apkRating;
    }

    public void writeTo(JceOutputStream os) {
        // Tags follow the field order from 0 to 18. Renumbering one breaks reading of data written
        // with the old number.
        os.write(appId, 0);
        os.write(apkId, 1);
        // A null string is omitted here rather than written as empty.
        if (appName != null) {
            os.write(appName, 2);
        }
        if (pkgName != null) {
            os.write(pkgName, 3);
        }
        if (iconUrl != null) {
            os.write(iconUrl, 4);
        }
        if (versionName != null) {
            os.write(versionName, 5);
        }
        os.write(versionCode, 6);
        os.write(fileSize, 7);
        if (apkUrl != null) {
            os.write(apkUrl, 8);
        }
        if (apkMd5 != null) {
            os.write(apkMd5, 9);
        }
        if (signatureMd5 != null) {
            os.write(signatureMd5, 10);
        }
        if (channelId != null) {
            os.write(channelId, 11);
        }
        os.write(categoryId, 12);
        if (categoryName != null) {
            os.write(categoryName, 13);
        }
        os.write(minSdkVersion, 14);
        os.write(appDownCount, 15);
        os.write(appPublishTime, 16);
        if (appRating != null) {
            os.write(appRating, 17);
        }
        if (apkRating != null) {
            os.write(apkRating, 18);
        }
    }

    public void readFrom(JceInputStream is) {
        // Every tag is read as optional. Each numeric read passes the field's current value as the
        // default to use when the tag is absent.
        appId = is.read(appId, 0, false);
        apkId = is.read(apkId, 1, false);
        appName = is.readString(2, false);
        pkgName = is.readString(3, false);
        iconUrl = is.readString(4, false);
        versionName = is.readString(5, false);
        versionCode = is.read(versionCode, 6, false);
        fileSize = is.read(fileSize, 7, false);
        apkUrl = is.readString(8, false);
        apkMd5 = is.readString(9, false);
        signatureMd5 = is.readString(10, false);
        channelId = is.readString(11, false);
        categoryId = is.read(categoryId, 12, false);
        categoryName = is.readString(13, false);
        minSdkVersion = is.read(minSdkVersion, 14, false);
        appDownCount = is.read(appDownCount, 15, false);
        appPublishTime = is.read(appPublishTime, 16, false);
        // Nested structs are decoded using the cached prototypes and then cast back to RatingInfo.
        appRating = (RatingInfo) is.read(cache_appRating, 17, false);
        apkRating = (RatingInfo) is.read(cache_apkRating, 18, false);
    }
}

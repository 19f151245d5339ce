/*
 * Parcelable record of one apk, covering its identity, sizes, path, flags and user-state fields.
 * getUniqueKey joins the identity fields into a lookup key. getAppType and getStorageType classify
 * the apk from appFlags. The Parcel constructor and writeToParcel move every field in one fixed
 * order.
 */
package com.tencent.basemodule.localres;

import android.content.pm.ApplicationInfo;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * Apk info class for user's local apk files.
 */
public class LocalApkInfo implements Parcelable {

    /**
     * Joins the fields without separators: "a.b", 12 and 3 give "a.b123". A null or empty
     * packageName is returned unchanged.
     */
    public String getUniqueKey() {
        return TextUtils.isEmpty(packageName) ? packageName : (packageName + versionCode + buildNo);
    }

    public String  packageName;         // 应用包名
    public String  versionName;         // 应用呈现给用户的版本号
    public int     versionCode;         // 应用内部版本号
    /**
     * ApkResourceManager fills this with code size plus data size.
     */
    public long    totalSize  = 0L;     // 应用包含的文件大小
    public long    apkSize;             // apk文件的大小

    public String  appName;             // 应用名称
    public String  apkSignature;        // apk文件的摘要值
    public String  apkPath;             // apk文件的路径
    public String  sourceHash;
    public int     iconRes;             // 应用默认Icon的资源ID
    public int     status;              // 应用的状态
    public int     appFlags;            // 应用的标志位

    public String  apkName    = "";     // apk文件名称
    public String  apkChannel;          // apk渠道

    public long    cacheSize  = 0;      // 缓存文件大小
    public long    dataSize   = 0;      // 数据文件大小
    /**
     * Stays at -1 until onPackageAdded stamps it with the current time in milliseconds.
     */
    public long    lastUpdateTime = -1;
    public byte    apkType    = 1;      // 安装位置
    public int     uid;                 // UID
    public int     buildNo    = 0;      // Build No
    /**
     * Only values above 0 are indexed in ApkResourceManager.idToPackage.
     */
    public long    localId;             // 本地ID
    public String  extraInfo;           // 额外扩展字段
    public long    updateTime = 0;
    public boolean installed  = false;  // APK是否安装
    public boolean removable  = false;  // APK是否可被删除
    public boolean visible    = true;   // 用户可见性
    public boolean favorite   = false;  // APK是否被收藏
    public boolean silent     = false;  // APK是否被静默安装
    public boolean enabled    = true;   // 用户是否启用


    /**
     * Returns 2 when the system flag is set and 1 otherwise.
     */
    public byte getAppType() {
        if ((appFlags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return 2;
        }

        return 1;
    }

    /**
     * The system flag is checked first. So flags with both the system and updated-system bits set
     * return 2, not 4.
     */
    public byte getStorageType() {
        if ((appFlags & ApplicationInfo.FLAG_SYSTEM) != 0) {
            return 2;
        }

        if ((appFlags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
            return 4;
        }

        return 1;
    }

    /**
     * Must read fields in exactly the order writeToParcel writes them, or every later field is
     * misread. Each boolean is one byte, and any non-zero byte means true.
     */
    protected LocalApkInfo(Parcel in) {
        packageName = in.readString();
        appName = in.readString();
        versionName = in.readString();
        versionCode = in.readInt();
        totalSize = in.readLong();
        apkSize = in.readLong();
        apkPath = in.readString();
        sourceHash = in.readString();
        iconRes = in.readInt();
        status = in.readInt();
        appFlags = in.readInt();
        apkName = in.readString();
        apkSignature = in.readString();
        apkChannel = in.readString();
        cacheSize = in.readLong();
        dataSize = in.readLong();
        lastUpdateTime = in.readLong();
        apkType = in.readByte();
        uid = in.readInt();
        buildNo = in.readInt();
        localId = in.readLong();
        extraInfo = in.readString();
        updateTime = in.readLong();
        installed = in.readByte() != 0x00;
        removable = in.readByte() != 0x00;
        visible = in.readByte() != 0x00;
        favorite = in.readByte() != 0x00;
        silent = in.readByte() != 0x00;
        enabled = in.readByte() != 0x00;
    }

    public LocalApkInfo() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(packageName);
        dest.writeString(appName);
        dest.writeString(versionName);
        dest.writeInt(versionCode);
        dest.writeLong(totalSize);
        dest.writeLong(apkSize);
        dest.writeString(apkPath);
        dest.writeString(sourceHash);
        dest.writeInt(iconRes);
        dest.writeInt(status);
        dest.writeInt(appFlags);
        dest.writeString(apkName);
        dest.writeString(apkSignature);
        dest.writeString(apkChannel);
        dest.writeLong(cacheSize);
        dest.writeLong(dataSize);
        dest.writeLong(lastUpdateTime);
        dest.writeByte(apkType);
        dest.writeInt(uid);
        dest.writeInt(buildNo);
        dest.writeLong(localId);
        dest.writeString(extraInfo);
        dest.writeLong(updateTime);
        dest.writeByte((byte) (installed ? 1 : 0));
        dest.writeByte((byte) (removable ? 1 : 0));
        dest.writeByte((byte) (visible ? 1 : 0));
        dest.writeByte((byte) (favorite ? 1 : 0));
        dest.writeByte((byte) (silent ? 1 : 0));
        // Booleans are written last, as 1 or 0, to match the order in which the constructor reads
        // them.
        dest.writeByte((byte) (enabled ? 1 : 0));
    }

    /**
     * Parcelable requires this static CREATOR, which rebuilds instances through the Parcel
     * constructor.
     */
    public static final Parcelable.Creator<LocalApkInfo> CREATOR = new Parcelable.Creator<LocalApkInfo>() {
        public LocalApkInfo createFromParcel(Parcel in) {
            return new LocalApkInfo(in);
        }

        public LocalApkInfo[] newArray(int size) {
            return new LocalApkInfo[size];
        }
    };


}

/*
 * A JCE struct that describes one app with sixteen fields on tags 0 through 16; no field uses tag
 * 11. readFrom requires tags 0 to 2 and treats the rest as optional. writeTo always writes tags 0
 * to 3 and the numeric fields, and skips optional strings that are null. equals compares all
 * sixteen fields, display and displaySimple render them as text into a StringBuilder, and clone
 * delegates to the superclass clone.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceDisplayer;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.qq.taf.jce.JceUtil;

public final class SubjectAppInfo extends JceStruct implements Cloneable {
    public long appId = 0;
    public String appName = "";
    public String iconUrl = "";
    public long fileSize = 0;
    public String apkUrl = "";
    public String packageName = "";
    public String versionName = "";
    public int versionCode = 0;
    public int minSdkVersion = 0;
    public long apkId = 0;
    public String channelId = "";
    /**
     * Carried on tag 12; tag 11 belongs to no field of this struct.
     */
    public String recommentDesc = "";
    public long totalDownloadTimes = 0;
    public String apkMd5 = "";
    public String signatureMd5 = "";
    public String logoUrl = "";

    /**
     * Keeps the defaults, zeros for numbers and empty strings for text, so a fresh instance passes
     * every null check in writeTo and writes all sixteen tags.
     */
    public SubjectAppInfo() {
    }

    /**
     * Stores each argument as given, in the same order as the tags, from appId on tag 0 to logoUrl
     * on tag 16.
     */
    public SubjectAppInfo(long appId, String appName, String iconUrl, long fileSize, String apkUrl, String packageName, String versionName, int versionCode, int minSdkVersion, long apkId, String channelId, String recommentDesc, long totalDownloadTimes, String apkMd5, String signatureMd5, String logoUrl) {
        this.appId = appId;
        this.appName = appName;
        this.iconUrl = iconUrl;
        this.fileSize = fileSize;
        this.apkUrl = apkUrl;
        this.packageName = packageName;
        this.versionName = versionName;
        this.versionCode = versionCode;
        this.minSdkVersion = minSdkVersion;
        this.apkId = apkId;
        this.channelId = channelId;
        this.recommentDesc = recommentDesc;
        this.totalDownloadTimes = totalDownloadTimes;
        this.apkMd5 = apkMd5;
        this.signatureMd5 = signatureMd5;
        this.logoUrl = logoUrl;
    }

    /**
     * Returns true only when obj is non-null and all sixteen fields match through JceUtil.equals;
     * the chained && stops at the first mismatch. Example: two instances that differ only in
     * logoUrl compare unequal.
     */
    public boolean equals(Object obj) {
        boolean result = false;
        if (obj != null) {
            SubjectAppInfo subjectAppInfo = (SubjectAppInfo) obj;
            if (!(JceUtil.equals(this.appId, subjectAppInfo.appId) && JceUtil.equals(this.appName, subjectAppInfo.appName) && JceUtil.equals(this.iconUrl, subjectAppInfo.iconUrl) && JceUtil.equals(this.fileSize, subjectAppInfo.fileSize) && JceUtil.equals(this.apkUrl, subjectAppInfo.apkUrl) && JceUtil.equals(this.packageName, subjectAppInfo.packageName) && JceUtil.equals(this.versionName, subjectAppInfo.versionName) && JceUtil.equals(this.versionCode, subjectAppInfo.versionCode) && JceUtil.equals(this.minSdkVersion, subjectAppInfo.minSdkVersion) && JceUtil.equals(this.apkId, subjectAppInfo.apkId) && JceUtil.equals(this.channelId, subjectAppInfo.channelId) && JceUtil.equals(this.recommentDesc, subjectAppInfo.recommentDesc) && JceUtil.equals(this.totalDownloadTimes, subjectAppInfo.totalDownloadTimes) && JceUtil.equals(this.apkMd5, subjectAppInfo.apkMd5) && JceUtil.equals(this.signatureMd5, subjectAppInfo.signatureMd5) && JceUtil.equals(this.logoUrl, subjectAppInfo.logoUrl))) {
                return result;
            }
            result = true;
            return result;
        }
        return result;
    }

    /**
     * Returns 0 for every instance after printing the stack trace of an exception it throws and
     * catches itself. Equal objects therefore share a hash code, which keeps it consistent with
     * equals.
     */
    public int hashCode() {
        try {
            throw new Exception("Need define key first!");
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * appId, appName and iconUrl on tags 0 to 2 are read with the required flag true. The other
     * tags are optional, and the numeric ones among them fall back to the current field value. Tag
     * numbers must stay identical to those in writeTo.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.appId = jceInputStream.read(this.appId, 0, true);
        this.appName = jceInputStream.readString(1, true);
        this.iconUrl = jceInputStream.readString(2, true);
        this.fileSize = jceInputStream.read(this.fileSize, 3, false);
        this.apkUrl = jceInputStream.readString(4, false);
        this.packageName = jceInputStream.readString(5, false);
        this.versionName = jceInputStream.readString(6, false);
        this.versionCode = jceInputStream.read(this.versionCode, 7, false);
        this.minSdkVersion = jceInputStream.read(this.minSdkVersion, 8, false);
        this.apkId = jceInputStream.read(this.apkId, 9, false);
        this.channelId = jceInputStream.readString(10, false);
        // Goes from tag 10 straight to tag 12, matching writeTo.
        this.recommentDesc = jceInputStream.readString(12, false);
        this.totalDownloadTimes = jceInputStream.read(this.totalDownloadTimes, 13, false);
        this.apkMd5 = jceInputStream.readString(14, false);
        this.signatureMd5 = jceInputStream.readString(15, false);
        this.logoUrl = jceInputStream.readString(16, false);
    }

    /**
     * Tags 0 to 3 and the numeric tags 7, 8, 9 and 13 are written on every call. Optional strings
     * are written only when non-null, so a null apkUrl, for example, leaves tag 4 out of the
     * output.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.appId, 0);
        jceOutputStream.write(this.appName, 1);
        jceOutputStream.write(this.iconUrl, 2);
        jceOutputStream.write(this.fileSize, 3);
        if (this.apkUrl != null) {
            jceOutputStream.write(this.apkUrl, 4);
        }
        if (this.packageName != null) {
            jceOutputStream.write(this.packageName, 5);
        }
        if (this.versionName != null) {
            jceOutputStream.write(this.versionName, 6);
        }
        jceOutputStream.write(this.versionCode, 7);
        jceOutputStream.write(this.minSdkVersion, 8);
        jceOutputStream.write(this.apkId, 9);
        if (this.channelId != null) {
            jceOutputStream.write(this.channelId, 10);
        }
        if (this.recommentDesc != null) {
            jceOutputStream.write(this.recommentDesc, 12);
        }
        jceOutputStream.write(this.totalDownloadTimes, 13);
        if (this.apkMd5 != null) {
            jceOutputStream.write(this.apkMd5, 14);
        }
        if (this.signatureMd5 != null) {
            jceOutputStream.write(this.signatureMd5, 15);
        }
        if (this.logoUrl != null) {
            jceOutputStream.write(this.logoUrl, 16);
        }
    }

    /**
     * Appends every field, labelled with its name, to sb at the given level, in tag order.
     */
    public void display(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.display(this.appId, "appId");
        jceDisplayer.display(this.appName, "appName");
        jceDisplayer.display(this.iconUrl, "iconUrl");
        jceDisplayer.display(this.fileSize, "fileSize");
        jceDisplayer.display(this.apkUrl, "apkUrl");
        jceDisplayer.display(this.packageName, "packageName");
        jceDisplayer.display(this.versionName, "versionName");
        jceDisplayer.display(this.versionCode, "versionCode");
        jceDisplayer.display(this.minSdkVersion, "minSdkVersion");
        jceDisplayer.display(this.apkId, "apkId");
        jceDisplayer.display(this.channelId, "channelId");
        jceDisplayer.display(this.recommentDesc, "recommentDesc");
        jceDisplayer.display(this.totalDownloadTimes, "totalDownloadTimes");
        jceDisplayer.display(this.apkMd5, "apkMd5");
        jceDisplayer.display(this.signatureMd5, "signatureMd5");
        jceDisplayer.display(this.logoUrl, "logoUrl");
    }

    /**
     * Appends the same sixteen values without labels. The flag is true on every call except the
     * last one, for logoUrl. If a field is added at the end, it takes false and logoUrl's call
     * switches to true.
     */
    public void displaySimple(StringBuilder sb, int level) {
        JceDisplayer jceDisplayer = new JceDisplayer(sb, level);
        jceDisplayer.displaySimple(this.appId, true);
        jceDisplayer.displaySimple(this.appName, true);
        jceDisplayer.displaySimple(this.iconUrl, true);
        jceDisplayer.displaySimple(this.fileSize, true);
        jceDisplayer.displaySimple(this.apkUrl, true);
        jceDisplayer.displaySimple(this.packageName, true);
        jceDisplayer.displaySimple(this.versionName, true);
        jceDisplayer.displaySimple(this.versionCode, true);
        jceDisplayer.displaySimple(this.minSdkVersion, true);
        jceDisplayer.displaySimple(this.apkId, true);
        jceDisplayer.displaySimple(this.channelId, true);
        jceDisplayer.displaySimple(this.recommentDesc, true);
        jceDisplayer.displaySimple(this.totalDownloadTimes, true);
        jceDisplayer.displaySimple(this.apkMd5, true);
        jceDisplayer.displaySimple(this.signatureMd5, true);
        jceDisplayer.displaySimple(this.logoUrl, false);
    }

    /**
     * Plain accessors. Setters store the value with no range or null check, so a null set on an
     * optional string field is then skipped by writeTo.
     */
    public long getAppId() {
        return this.appId;
    }

    public void setAppId(long appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return this.appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getIconUrl() {
        return this.iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public long getFileSize() {
        return this.fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getApkUrl() {
        return this.apkUrl;
    }

    public void setApkUrl(String apkUrl) {
        this.apkUrl = apkUrl;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getVersionName() {
        return this.versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public int getVersionCode() {
        return this.versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getMinSdkVersion() {
        return this.minSdkVersion;
    }

    public void setMinSdkVersion(int minSdkVersion) {
        this.minSdkVersion = minSdkVersion;
    }

    public long getApkId() {
        return this.apkId;
    }

    public void setApkId(long apkId) {
        this.apkId = apkId;
    }

    public String getChannelId() {
        return this.channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public String getRecommentDesc() {
        return this.recommentDesc;
    }

    public void setRecommentDesc(String recommentDesc) {
        this.recommentDesc = recommentDesc;
    }

    public long getTotalDownloadTimes() {
        return this.totalDownloadTimes;
    }

    public void setTotalDownloadTimes(long totalDownloadTimes) {
        this.totalDownloadTimes = totalDownloadTimes;
    }

    public String getApkMd5() {
        return this.apkMd5;
    }

    public void setApkMd5(String apkMd5) {
        this.apkMd5 = apkMd5;
    }

    public String getSignatureMd5() {
        return this.signatureMd5;
    }

    public void setSignatureMd5(String signatureMd5) {
        this.signatureMd5 = signatureMd5;
    }

    public String getLogoUrl() {
        return this.logoUrl;
    }

    public void setLogoUrl(String logoUrl) {
        this.logoUrl = logoUrl;
    }

    /**
     * Delegates to the superclass clone; the class declares Cloneable, and the catch branch
     * returns null.
     */
    public Object clone() {
        Object obj = null;
        try {
            obj = super.clone();
            return obj;
        } catch (CloneNotSupportedException e) {
            assert false;
            return obj;
        }
    }

    /**
     * A literal short name with a jce prefix, while fullClassName returns the package-qualified
     * form. Neither string follows a rename or move of the class.
     */
    public String className() {
        return "jce.SubjectAppInfo";
    }

    public String fullClassName() {
        return "com.tencent.protocol.jce.SubjectAppInfo";
    }
}

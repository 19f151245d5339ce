package com.tencent.patch.sdk.params;

/**
 * Stand-in for the patch SDK: what a merge is about (the app, both versions, sizes, times, the
 * download's error code and scene, the local file's hash, the patch URL and format). The temp path
 * is the patch file, set by the PatchTask.
 */
public class PatchParams {

    public final String ticket;
    public final String packageName;
    public final long appId;
    public final long apkId;
    public final int localVersionCode;
    public final String localVersionName;
    public final int versionCode;
    public final String versionName;
    public final long apkSize;
    public final long patchSize;
    public final long startTime;
    public final long endTime;
    public final int errorCode;
    public final String scene;
    public final String localCutEocdMd5;
    public final String patchUrl;
    public final String format;

    public String tempPath;

    public PatchParams(String ticket, String packageName, long appId, long apkId, int localVersionCode,
                       String localVersionName, int versionCode, String versionName, long apkSize, long patchSize,
                       long startTime, long endTime, int errorCode, String scene, String localCutEocdMd5,
                       String patchUrl, String format) {
        this.ticket = ticket;
        this.packageName = packageName;
        this.appId = appId;
        this.apkId = apkId;
        this.localVersionCode = localVersionCode;
        this.localVersionName = localVersionName;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.apkSize = apkSize;
        this.patchSize = patchSize;
        this.startTime = startTime;
        this.endTime = endTime;
        this.errorCode = errorCode;
        this.scene = scene;
        this.localCutEocdMd5 = localCutEocdMd5;
        this.patchUrl = patchUrl;
        this.format = format;
    }

    public String getTempPath() {
        return tempPath;
    }
}

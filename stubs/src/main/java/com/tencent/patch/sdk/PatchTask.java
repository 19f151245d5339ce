package com.tencent.patch.sdk;

import com.tencent.patch.sdk.params.PatchParams;
import com.tencent.patch.sdk.progress.PatchProgress;

/**
 * Stand-in for the patch SDK: one merge of a patch file into an installed APK. filePath is the APK
 * the merge writes; the patch file is the one PatchProgress watches (params.getTempPath()).
 */
public class PatchTask {

    public final String ticket;

    public final String localApkPath;

    public final PatchProgress progress;

    public final String filePath;

    public final short format;

    public final PatchParams params;

    public PatchTask(String ticket, String localApkPath, PatchProgress progress, String filePath, short format,
                     PatchParams params) {
        this.ticket = ticket;
        this.localApkPath = localApkPath;
        this.progress = progress;
        this.filePath = filePath;
        this.format = format;
        this.params = params;
        params.tempPath = progress.path;
    }

    @Override
    public String toString() {
        return "PatchTask{" + ticket + "," + localApkPath + " + " + progress.path + " -> " + filePath + "}";
    }
}

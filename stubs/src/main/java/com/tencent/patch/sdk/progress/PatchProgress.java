package com.tencent.patch.sdk.progress;

import com.tencent.patch.sdk.PatchManager;

/**
 * Stand-in for the patch SDK: the download progress of one patch file. The merge starts once all
 * of the file is there.
 */
public class PatchProgress {

    public final String path;

    private volatile long received;

    private volatile long total = -1;

    public PatchProgress(String path) {
        this.path = path;
    }

    public void onProgress(long received, long total) {
        this.received = received;
        this.total = total;
        if (isComplete()) {
            PatchManager.getInstance().onPatchFileComplete(path);
        }
    }

    public boolean isComplete() {
        return total > 0 && received >= total;
    }
}

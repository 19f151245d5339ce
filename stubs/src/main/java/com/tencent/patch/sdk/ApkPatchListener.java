package com.tencent.patch.sdk;

/**
 * Stand-in for the patch SDK (not served by any registry): how a merge reports back. States: 4
 * paused before merging, 6 paused while merging, 7 done, 8 failed (with the error code).
 */
public interface ApkPatchListener {

    void onApkPatchProcess(PatchTask task, int current, int total);

    void onApkPatchState(PatchTask task, int state, int errorCode, String errorMsg);
}

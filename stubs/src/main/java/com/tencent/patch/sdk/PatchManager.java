/*
 * Merges a downloaded bsdiff patch into an installed APK with jbsdiff, on a new thread started
 * when addPatchTask or PatchProgress finds the patch file complete. Tasks live in a concurrent map
 * keyed by patch path; the merging set stops a second completion signal from starting a second
 * merge, and completed records the paths that merged. The merge checks the old APK and free space,
 * writes a .tmp file and renames it over filePath. A task gone from the map by then (paused or
 * deleted) reports state 6 and its output is deleted; otherwise success reports 7 and failure 8.
 */
package com.tencent.patch.sdk;

import android.content.Context;

import com.tencent.patch.sdk.progress.PatchProgress;
import com.tencent.patch.sdk.util.Logger;
import com.tencent.patch.sdk.util.storage.StorageUtil;

import io.sigpipe.jbsdiff.Patch;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the patch SDK (not served by any registry). Merges a downloaded bsdiff patch into
 * the installed APK with io.sigpipe:jbsdiff, on a thread of its own, once the patch file is
 * complete. Tasks are keyed by the path of their patch file.
 */
public class PatchManager {

    /** The patch file is not a readable patch. */
    public static final int ERROR_BAD_PATCH = -1;
    /** Not enough free space for the merged APK. */
    public static final int ERROR_NO_SPACE = -2;
    /** The installed APK to patch is missing. */
    public static final int ERROR_NO_LOCAL_APK = -3;
    /** Writing the merged APK failed. */
    public static final int ERROR_WRITE = -59;

    private static PatchManager instance;

    private Context context;
    private String qua;
    private String phoneGuid;
    private volatile ApkPatchListener listener;

    private final Map<String, PatchTask> tasks = new ConcurrentHashMap<String, PatchTask>();
    private final Set<String> merging = Collections.synchronizedSet(new HashSet<String>());
    private final Set<String> completed = Collections.synchronizedSet(new HashSet<String>());

    public static synchronized PatchManager getInstance() {
        if (instance == null) {
            instance = new PatchManager();
        }
        return instance;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setQua(String qua) {
        this.qua = qua;
    }

    public void setPhoneGuid(String phoneGuid) {
        this.phoneGuid = phoneGuid;
    }

    public void setListener(ApkPatchListener listener) {
        this.listener = listener;
    }

    public void addPatchTask(PatchTask task) {
        String path = task.progress.path;
        completed.remove(path);
        tasks.put(path, task);
        if (task.progress.isComplete()) {
            onPatchFileComplete(path);
        }
    }

    public boolean isPatchCompleted(String patchPath) {
        return patchPath != null && completed.contains(patchPath);
    }

    public PatchProgress getPatchProgress(String patchPath) {
        PatchTask task = patchPath == null ? null : tasks.get(patchPath);
        return task == null ? null : task.progress;
    }

    /**
     * Stops the task: one that has not begun merging reports state 4 at once, one that is merging
     * reports state 6 when the merge returns and its output is dropped.
     */
    public void pausePatch(String patchPath) {
        PatchTask task = patchPath == null ? null : tasks.remove(patchPath);
        if (task != null && !merging.contains(patchPath)) {
            state(task, 4, 0, "paused");
        }
    }

    public void deletePatch(String patchPath) {
        if (patchPath != null) {
            tasks.remove(patchPath);
            completed.remove(patchPath);
        }
    }

    public boolean isRecoverableError(int errorCode) {
        return errorCode == ERROR_NO_SPACE || errorCode == ERROR_WRITE;
    }

    /** Called by PatchProgress once all of the patch file is on disk. */
    public void onPatchFileComplete(final String patchPath) {
        final PatchTask task = tasks.get(patchPath);
        if (task == null || !merging.add(patchPath)) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                merge(patchPath, task);
            }
        }, "PatchMerge").start();
    }

    private void merge(String patchPath, PatchTask task) {
        int error = 0;
        String message = "";
        File out = new File(task.filePath);
        File part = new File(task.filePath + ".tmp");
        try {
            ApkPatchListener l = listener;
            if (l != null) {
                l.onApkPatchProcess(task, 0, 1);
            }
            File oldApk = new File(task.localApkPath);
            File patch = new File(patchPath);
            if (!oldApk.exists()) {
                error = ERROR_NO_LOCAL_APK;
                message = "no local apk " + oldApk;
            } else if (StorageUtil.getAvailableSpace(out.getParent()) < oldApk.length() + patch.length()) {
                error = ERROR_NO_SPACE;
                message = "not enough space in " + out.getParent();
            } else {
                byte[] oldBytes = readAll(oldApk);
                byte[] patchBytes = readAll(patch);
                if (out.getParentFile() != null) {
                    out.getParentFile().mkdirs();
                }
                OutputStream os = new FileOutputStream(part);
                try {
                    Patch.patch(oldBytes, patchBytes, os);
                } finally {
                    os.close();
                }
                out.delete();
                if (!part.renameTo(out)) {
                    error = ERROR_WRITE;
                    message = "cannot rename " + part;
                }
            }
        } catch (IOException e) {
            error = String.valueOf(e.getMessage()).contains("No space") ? ERROR_NO_SPACE : ERROR_WRITE;
            message = String.valueOf(e);
        } catch (Exception e) {
            error = ERROR_BAD_PATCH;
            message = String.valueOf(e);
        } finally {
            merging.remove(patchPath);
            part.delete();
        }
        if (tasks.remove(patchPath) == null) {
            // paused or deleted while merging
            out.delete();
            state(task, 6, 0, "paused");
        } else if (error == 0) {
            completed.add(patchPath);
            ApkPatchListener l = listener;
            if (l != null) {
                l.onApkPatchProcess(task, 1, 1);
            }
            state(task, 7, 0, "");
        } else {
            Logger.info("PatchManager", "merge failed " + error + " " + message);
            out.delete();
            state(task, 8, error, message);
        }
    }

    private void state(PatchTask task, int state, int error, String message) {
        ApkPatchListener l = listener;
        if (l != null) {
            l.onApkPatchState(task, state, error, message);
        }
    }

    private static byte[] readAll(File file) throws IOException {
        RandomAccessFile raf = new RandomAccessFile(file, "r");
        try {
            byte[] data = new byte[(int) raf.length()];
            raf.readFully(data);
            return data;
        } finally {
            raf.close();
        }
    }
}

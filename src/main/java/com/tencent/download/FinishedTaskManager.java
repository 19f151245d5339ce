/*
 * Process-wide record of finished downloads. add stores the file path under the key built by
 * DownloadTask.taskKey. isFinished checks that the file still exists and drops the record when it
 * does not.
 */
package com.tencent.download;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.File;

/**
 * Persistent record of finished downloads (type and key to file path), kept in shared preferences.
 * A record whose file is gone no longer counts as finished.
 */
public class FinishedTaskManager {

    private static FinishedTaskManager instance;

    private final SharedPreferences prefs;

    private FinishedTaskManager(Context context) {
        prefs = context.getSharedPreferences("download_finished_tasks", Context.MODE_PRIVATE);
    }

    public static synchronized FinishedTaskManager getInstance() {
        if (instance == null) {
            // The first call needs DownloadManager's app context; later calls reuse the instance.
            instance = new FinishedTaskManager(DownloadManager.getInstance().getAppContext());
        }
        return instance;
    }

    public void add(int type, String key, String path) {
        // A second add with the same type and key replaces the stored path. apply writes to disk
        // in the background.
        prefs.edit().putString(DownloadTask.taskKey(type, key), path).apply();
    }

    public void remove(int type, String key) {
        prefs.edit().remove(DownloadTask.taskKey(type, key)).apply();
    }

    public boolean isFinished(int type, String key) {
        String path = prefs.getString(DownloadTask.taskKey(type, key), null);
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // A deleted file clears its record, so the next call finds no path.
        if (!new File(path).exists()) {
            remove(type, key);
            return false;
        }
        return true;
    }
}

package com.tencent.download.core;

import com.tencent.downloader.core.Task;

/**
 * Callbacks for each step of a download task's life, each given the task it concerns. The
 * downloader reports through onDeleted (started), onWaiting (size known), onCancelled (progress),
 * onPrepared (failed), onRetry (paused) and onUpdated (completed).
 */
public interface DownloadTaskListener {
    
    void onCreated(Task task);

    void onStarted(Task task);

    void onProgress(Task task);

    void onPaused(Task task);

    void onResumed(Task task);

    void onCompleted(Task task);

    void onFailed(Task task);

    void onDeleted(Task task);

    void onWaiting(Task task);

    void onCancelled(Task task);

    void onRetry(Task task);

    void onPrepared(Task task);

    void onUpdated(Task task);
}

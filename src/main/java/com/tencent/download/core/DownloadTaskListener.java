package com.tencent.download.core;

/**
 * Callbacks for each step of a download task's life, each given the task it concerns.
 */
public interface DownloadTaskListener {
    
    void onCreated(DownloadTask task);

    void onStarted(DownloadTask task);

    void onProgress(DownloadTask task);

    void onPaused(DownloadTask task);

    void onResumed(DownloadTask task);

    void onCompleted(DownloadTask task);

    void onFailed(DownloadTask task);

    void onDeleted(DownloadTask task);

    void onWaiting(DownloadTask task);

    void onCancelled(DownloadTask task);

    void onRetry(DownloadTask task);

    void onPrepared(DownloadTask task);

    void onUpdated(DownloadTask task);
}

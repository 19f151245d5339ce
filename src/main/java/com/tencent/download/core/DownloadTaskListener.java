package com.tencent.download.core;

import com.tencent.downloader.core.Task;

/**
 * Callbacks for each step of a download task's life, each given the task it concerns. The
 * downloader reports through onRunStarted, onSizeDetermined, onBytesReceived (progress), onRunFailed,
 * onRunPaused and onRunCompleted.
 */
public interface DownloadTaskListener {
    
    void onCreated(Task task);

    void onStarted(Task task);

    void onProgress(Task task);

    void onPaused(Task task);

    void onResumed(Task task);

    void onCompleted(Task task);

    void onFailed(Task task);

    void onRunStarted(Task task);

    void onSizeDetermined(Task task);

    void onBytesReceived(Task task);

    void onRunPaused(Task task);

    void onRunFailed(Task task);

    void onRunCompleted(Task task);
}

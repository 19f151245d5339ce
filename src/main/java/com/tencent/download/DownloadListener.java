/*
 * Callback interface that a download's owner implements. Every event carries the task type and
 * ticket, which identify the download it concerns.
 */
package com.tencent.download;

/**
 * Events of one download, keyed by its type and ticket: started, size known, progress, succeeded,
 * found already complete, failed, paused, and extra report text.
 */
public interface DownloadListener {

    void onTaskStarted(int type, String ticket);

    /**
     * Carries the path the file is saved to and the content type, along with the total length.
     */
    void onTaskSizeDetermined(int type, String ticket, long totalLength, String savePath, String contentType);

    void onTaskReceived(int type, String ticket, long totalLength, long receivedLength, double speed);

    void onTaskSucceed(int type, String ticket, String savePath, String contentType);

    void onTaskAlreadyCompleted(int type, String ticket, String savePath);

    void onTaskFailed(int type, String ticket, int errorCode, byte[] extMsg, String extra);

    void onTaskPaused(int type, String ticket);

    void onExtMsg(int type, String ticket, String extMsg);
}

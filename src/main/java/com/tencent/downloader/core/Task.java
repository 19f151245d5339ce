/*
 * Declares what one download job exposes: its identity and report keys, its URLs and save
 * location, its progress figures (received bytes, total length, speed), its error codes, and the
 * calls that pause, resume, cancel or reset it. Setters for category, app and apk ids, label,
 * size, backup and extra URLs configure the job, and a DownloadTaskListener can be attached.
 */
package com.tencent.downloader.core;

import com.tencent.download.core.DownloadTaskListener;
import com.tencent.download.core.TaskCategory;
import com.tencent.download.core.exception.DownloaderException;

import java.util.List;

/**
 * One download job.
 */
public interface Task {

    int getTaskId();

    String getReportKey();

    void reset();

    boolean isRunning();

    String getServerFileName();

    void cancel();

    long getTotalLength();

    /**
     * Returns false when the task is already complete; throws when it has been deleted.
     */
    boolean resume() throws DownloaderException;

    String getMainUrl();

    void setMoreUrls(List<String> urls);

    String getSaveDir();

    void setCategory(TaskCategory category);

    void setApkId(String apkId);

    String getLabel();

    boolean isDeleted();

    void setStartOnAdd(boolean startOnAdd);

    void setLabel(String label);

    String getSaveName();

    int getSpeed();

    boolean isComplete();

    long getReceivedBytes();

    boolean isResumable();

    void enableStreamMode();

    void setBackupUrl(String backupUrl);

    void setAppId(String appId);

    void pause();

    void setListener(DownloadTaskListener listener);

    String getKey();

    int getErrorCode();

    boolean isStartOnAdd();

    String getTag();

    void setFileSize(long fileSize);

    int getLastErrorCode();

    String getContentType();

    String getFinalUrl();
}

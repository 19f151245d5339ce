package com.tencent.download.core;

import com.tencent.download.core.exception.DownloaderException;

import java.util.List;

/**
 * One download job; state flags, byte counts and file location are read through here, and start,
 * pause or cancel change it.
 */
public interface DownloadTask {

    boolean isPaused();

    String getUserAgent();

    void cancel();

    long getDownloadedBytes();

    /**
     * May throw, unlike the other state checks.
     */
    boolean isFinished() throws DownloaderException;

    String getDirectory();

    void setHeaders(List<String> headers);

    String getMimeType();

    void setCategory(TaskCategory category);

    void setUrl(String url);

    String getFileName();

    boolean isDeleted();

    void setWifiOnly(boolean wifi);

    void setFileName(String fileName);

    String getReferer();

    int getPriorityValue();

    boolean isFailed();

    /**
     * Total size, which setFileSize can set before the download learns it.
     */
    long getTotalBytes();

    boolean isDownloading();

    void start();

    void setDirectory(String directory);

    void setMd5(String md5);

    void pause();

    void setListener(DownloadTaskListener listener);

    String getUrl();

    int getErrorCode();

    boolean isWifiOnly();

    String getTag();

    void setFileSize(long fileSize);

    int getRetryCount();

    String getFilePath();

    String getDisplayName();
}

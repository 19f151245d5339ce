package com.tencent.downloader.core;

import com.tencent.download.core.DownloadTaskListener;
import com.tencent.download.core.TaskCategory;
import com.tencent.download.core.exception.DownloaderException;

import java.util.List;

/**
 * One download job. The names do not say what the callers mean: getUrl is the key, getDirectory the
 * main URL, getMimeType the save directory, getReferer the file name, isDownloading the resumable
 * (temp file) mode, isPaused "is running", isFailed "already complete", isFinished resumes the task,
 * getTotalBytes the bytes received, getDownloadedBytes the total length, getPriorityValue the speed
 * in bytes/s, getRetryCount the error code, getUserAgent the file name the server gave, getFilePath
 * the content type; setFileName takes a label, setMd5 the app id, setUrl the apk id, setDirectory
 * the backup URL, setHeaders more URLs, setWifiOnly "start when added", start the stream mode.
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

    void setHeaders(List<String> headers);

    String getSaveDir();

    void setCategory(TaskCategory category);

    void setUrl(String url);

    String getFileName();

    boolean isDeleted();

    void setWifiOnly(boolean wifi);

    void setFileName(String fileName);

    String getSaveName();

    int getSpeed();

    boolean isComplete();

    long getReceivedBytes();

    boolean isResumable();

    void start();

    void setDirectory(String directory);

    void setMd5(String md5);

    void pause();

    void setListener(DownloadTaskListener listener);

    String getKey();

    int getErrorCode();

    boolean isWifiOnly();

    String getTag();

    void setFileSize(long fileSize);

    int getLastErrorCode();

    String getContentType();

    String getFinalUrl();
}

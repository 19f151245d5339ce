package com.tencent.download.core;

import com.tencent.download.core.exception.DownloaderException;

import java.util.List;

/**
 * Download manager contract; tasks are addressed by URL for pause, resume, cancel and delete, and
 * by id for removal.
 */
public interface MassDownloader {

    void setNetworkFlags(boolean mobileNetwork, boolean autoResume);

    void addTask(DownloadTask task) throws DownloaderException;

    void resumeTask(String url);

    void setCategoryLimit(TaskCategory category, int limit);

    void pauseTask(String url);

    void cancelTask(String url);

    void deleteTaskByUrl(String url);

    void setTaskFlag(DownloadTask task, boolean supportDelete);

    void removeTask(int taskId);

    DownloadTask createTask(int priority, String url, String directory, String filename, String md5, DownloadTaskListener listener,
                                      long autoInstallTime) throws DownloaderException;

    List<DownloadTask> getAllTasks();
}

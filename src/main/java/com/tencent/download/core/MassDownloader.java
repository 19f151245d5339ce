package com.tencent.download.core;

import com.tencent.download.core.exception.DownloaderException;
import com.tencent.downloader.core.Task;

import java.util.List;

/**
 * Download manager contract. The names do not say what the callers pass: createTask takes (type,
 * key, main URL, save directory, file name, listener, size to check or -1); setTaskFlag deletes a
 * task (true: with its file); pauseTask sets the save directory, resumeTask and cancelTask the
 * channel, deleteTaskByUrl the temp-file suffix and removeTask the progress interval in ms.
 */
public interface MassDownloader {

    void setNetworkFlags(boolean mobileNetwork, boolean autoResume);

    void addTask(Task task) throws DownloaderException;

    void resumeTask(String url);

    void setCategoryLimit(TaskCategory category, int limit);

    void pauseTask(String url);

    void cancelTask(String url);

    void deleteTaskByUrl(String url);

    void setTaskFlag(Task task, boolean supportDelete);

    void removeTask(int taskId);

    Task createTask(int priority, String url, String directory, String filename, String md5, DownloadTaskListener listener,
                                      long autoInstallTime) throws DownloaderException;

    List<Task> getAllTasks();
}

package com.tencent.download.core;

import com.tencent.download.core.exception.DownloaderException;
import com.tencent.downloader.core.Task;

import java.util.List;

/**
 * Download manager contract. createTask takes (type, key, main URL, save directory, file name,
 * listener, size to check or -1); deleteTask deletes a task (true: with its file).
 */
public interface MassDownloader {

    void setNetworkFlags(boolean mobileNetwork, boolean autoResume);

    void addTask(Task task) throws DownloaderException;

    void setChannel(String channel);

    void setCategoryLimit(TaskCategory category, int limit);

    void setSaveDir(String saveDir);

    void setPackageChannel(String channel);

    void setTempSuffix(String suffix);

    void deleteTask(Task task, boolean deleteFile);

    void setProgressInterval(int intervalMillis);

    Task createTask(int type, String key, String url, String directory, String fileName, DownloadTaskListener listener,
                                      long checkSize) throws DownloaderException;

    List<Task> getAllTasks();
}

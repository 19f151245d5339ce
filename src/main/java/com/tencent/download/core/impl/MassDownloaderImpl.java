/*
 * Owns the downloader's task list, per-category limits and thread pool. createTask builds a
 * TaskImpl, addTask registers it and may queue it, and schedule launches queued tasks whose
 * category has room. A task calls schedule again when its run ends, so freed slots are refilled.
 * Settings such as saveDir, tempSuffix and progressInterval are plain fields that task threads
 * read while they run.
 */
package com.tencent.download.core.impl;

import android.text.TextUtils;

import com.tencent.download.core.DownloadTaskListener;
import com.tencent.download.core.MassDownloader;
import com.tencent.download.core.TaskCategory;
import com.tencent.download.core.exception.DownloaderException;
import com.tencent.downloader.core.Task;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The HTTP download engine. Added tasks wait in one queue and start while their category has fewer
 * running tasks than its limit; each task downloads over HTTP with byte ranges into a temp file,
 * split into segments when the file is large, resumes from the bytes on disk, tries its URLs in
 * turn and reports to its listener.
 */
public class MassDownloaderImpl implements MassDownloader {

    /** Every URL failed with a network error or an incomplete body. */
    public static final int ERROR_NETWORK = -1;
    /** The server's length differs from the size the caller asked to check. */
    public static final int ERROR_SIZE_MISMATCH = -10;
    /** The task has no URL. */
    public static final int ERROR_NO_URL = -11;
    /** Not enough free space for the rest of the file. */
    public static final int ERROR_NO_SPACE = -12;
    /** Writing the temp file failed. */
    public static final int ERROR_WRITE = -13;
    /** The save directory or the temp file could not be created. */
    public static final int ERROR_CREATE_FILE = -47;
    /** The finished temp file could not be renamed to its final name. */
    public static final int ERROR_RENAME = -49;

    /**
     * volatile so that task threads see a change made by a setter on another thread.
     */
    volatile String saveDir;
    volatile String channel;
    volatile String packageChannel;
    volatile String tempSuffix = ".yyb";
    volatile int progressInterval = 300;
    volatile boolean mobileAllowed = true;
    volatile boolean autoResume = false;

    /**
     * Maps each category to its limit. A category that was never set uses 2 (see limitOf), and
     * setCategoryLimit always stores at least 1.
     */
    private final Map<TaskCategory, Integer> limits = new EnumMap<TaskCategory, Integer>(TaskCategory.class);
    /**
     * Copy-on-write so schedule and countRunning can iterate while other threads add or delete
     * tasks.
     */
    private final List<TaskImpl> tasks = new CopyOnWriteArrayList<TaskImpl>();
    /**
     * Cached pool: a run and each of its segment readers take their own thread, so the thread
     * count grows with the number of running segments. Daemon threads do not keep the process
     * alive.
     */
    final ExecutorService executor = Executors.newCachedThreadPool(new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger();

        @Override
        public Thread newThread(Runnable r) {
            Thread t = new Thread(r, "MassDownloader-" + count.incrementAndGet());
            t.setDaemon(true);
            return t;
        }
    });

    @Override
    public void setNetworkFlags(boolean mobileNetwork, boolean autoResume) {
        this.mobileAllowed = mobileNetwork;
        this.autoResume = autoResume;
    }

    @Override
    public void addTask(Task task) throws DownloaderException {
        // Rejects tasks from another implementation and tasks that were deleted.
        if (!(task instanceof TaskImpl) || task.isDeleted()) {
            throw new DownloaderException("not a live task of this downloader: " + task);
        }
        TaskImpl t = (TaskImpl) task;
        // Adding the same task twice keeps a single entry.
        if (!tasks.contains(t)) {
            tasks.add(t);
        }
        // A task with startOnAdd false is tracked but waits for resume.
        if (t.isStartOnAdd()) {
            t.enqueue();
        }
        schedule();
    }

    /** Sets the channel. */
    @Override
    public void setChannel(String channel) {
        this.channel = channel;
    }

    @Override
    public void setCategoryLimit(TaskCategory category, int limit) {
        // Example: 0 or -3 both store 1. schedule runs at once, so raising a limit starts waiting
        // tasks.
        limits.put(category, Math.max(1, limit));
        schedule();
    }

    /** Sets the save directory used by tasks created without one. */
    @Override
    public void setSaveDir(String saveDir) {
        this.saveDir = saveDir;
    }

    /** Sets the channel read from the package. */
    @Override
    public void setPackageChannel(String channel) {
        this.packageChannel = channel;
    }

    /** Sets the suffix of temp files. */
    @Override
    public void setTempSuffix(String suffix) {
        this.tempSuffix = suffix;
    }

    /** Deletes the task; with deleteFile its temp, state and final files go too. */
    @Override
    public void deleteTask(Task task, boolean deleteFile) {
        if (task instanceof TaskImpl) {
            tasks.remove(task);
            ((TaskImpl) task).delete(deleteFile);
            schedule();
        }
    }

    /** Sets the progress interval in ms. */
    @Override
    public void setProgressInterval(int intervalMillis) {
        // Zero or a negative value falls back to 300 ms, so the progress loop in a run never polls
        // with a zero timeout.
        this.progressInterval = intervalMillis > 0 ? intervalMillis : 300;
    }

    /**
     * Arguments as callers pass them: (type, key, main URL, save directory, file name or null,
     * listener, size to check or -1).
     */
    @Override
    public Task createTask(int type, String key, String url, String directory, String fileName,
                           DownloadTaskListener listener, long checkSize) throws DownloaderException {
        if (TextUtils.isEmpty(key)) {
            throw new DownloaderException("a task needs a key");
        }
        // An empty directory falls back to saveDir, read once here; changing saveDir later does
        // not move existing tasks.
        String dir = TextUtils.isEmpty(directory) ? saveDir : directory;
        return new TaskImpl(this, type, key, url, dir, fileName, listener, checkSize);
    }

    @Override
    public List<Task> getAllTasks() {
        // Returns a snapshot copy; changing it does not affect the downloader.
        return new ArrayList<Task>(tasks);
    }

    /**
     * Starts waiting tasks, in the order they were added, while their category has room.
     */
    synchronized void schedule() {
        for (TaskImpl t : tasks) {
            if (t.isWaiting() && countRunning(t.getCategory()) < limitOf(t.getCategory())) {
                t.launch();
            }
        }
    }

    private int limitOf(TaskCategory category) {
        Integer limit = limits.get(category);
        return limit == null ? 2 : limit;
    }

    private int countRunning(TaskCategory category) {
        int n = 0;
        for (TaskImpl t : tasks) {
            if (t.getCategory() == category && t.isRunning()) {
                n++;
            }
        }
        return n;
    }
}

/*
 * Logs additions and removals of downloader files at info level under the tag "TaskReporter";
 * nothing else is recorded.
 */
package com.tencent.download;

import com.tencent.download.core.util.Logger;

/**
 * Reports files that the downloader adds to or removes from storage.
 */
public class TaskReporter {

    public static void added(String path) {
        Logger.info("TaskReporter", "added:" + path);
    }

    public static void removed(String path) {
        Logger.info("TaskReporter", "removed:" + path);
    }
}

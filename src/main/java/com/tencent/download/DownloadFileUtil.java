/*
 * Checks by modification time whether a download's file, final or temp, is still the one that was
 * recorded, and deletes files by path.
 */
package com.tencent.download;

import android.text.TextUtils;

import java.io.File;

/**
 * File checks for downloads that live as "&lt;path&gt;" when finished or "&lt;path&gt;.yyb" while
 * in progress.
 */
public class DownloadFileUtil {

    /**
     * True when the file, or its ".yyb" temp file, exists and was last modified within 3 s of the
     * recorded time (the same tolerance DownloadManager uses for the temp file).
     */
    public static boolean isFileComplete(String path, long lastModified) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            file = new File(path + ".yyb");
        }
        // Example: recorded time 10000 ms and file time 12500 ms differ by 2500, which is under
        // 3000, so the result is true. A missing file gives false.
        return file.exists() && Math.abs(file.lastModified() - lastModified) < 3000;
    }

    public static void deleteFile(String path) {
        if (!TextUtils.isEmpty(path)) {
            // The result of delete is ignored.
            new File(path).delete();
        }
    }
}

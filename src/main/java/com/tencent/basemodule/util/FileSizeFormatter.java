/*
 * Formats byte counts as B, KB, MB or GB text in binary 1024 steps, and reports free space on the
 * APK directory's volume. formatSize with decimals is the core that the other formatters call.
 */
package com.tencent.basemodule.util;

import android.os.StatFs;

/**
 * Byte counts as text: "512B", "12.50KB", "3.20MB", "1.05GB".
 */
public class FileSizeFormatter {

    private static final long KB = 1024L;
    private static final long MB = KB * 1024L;
    private static final long GB = MB * 1024L;

    public static String formatSize(long size) {
        return formatSize(size, 2);
    }

    public static String formatSize(long size, int decimals) {
        // Negative sizes fall into this branch and print as "0B".
        if (size < KB) {
            return Math.max(size, 0L) + "B";
        }
        if (size < MB) {
            // Example: 1536 bytes is 1.5 KB, formatted with the requested decimals.
            return StringUtils.formatDecimal((double) size / KB, decimals) + "KB";
        }
        if (size < GB) {
            return StringUtils.formatDecimal((double) size / MB, decimals) + "MB";
        }
        return StringUtils.formatDecimal((double) size / GB, decimals) + "GB";
    }

    /**
     * Whole units only, e.g. "12MB".
     */
    public static String formatSizeShort(long size) {
        return formatSize(size, 0);
    }

    /**
     * "done/total", e.g. "1.20MB/10.00MB".
     */
    public static String formatSizeByPercent(long done, long total) {
        return formatSize(done) + "/" + formatSize(total);
    }

    /**
     * Free bytes on the volume that holds the APK directory, 0 when it cannot be read.
     */
    public static long getAvailableSize() {
        try {
            StatFs statFs = new StatFs(FileUtil.getApkDir());
            // The block count is widened to long before the multiply, so a large volume does not
            // overflow int. Any error, such as a missing directory, yields 0.
            return (long) statFs.getAvailableBlocks() * statFs.getBlockSize();
        } catch (Throwable e) {
            return 0L;
        }
    }
}

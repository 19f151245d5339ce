/*
 * Describes one detection job: a URL, its expected size in bytes, optional byte ranges with MD5
 * digests, and how many attempts are allowed. parse turns a DetectConfig into a task or null, and
 * the constructor clamps the attempt limit. DetectExecutor reads getDetectTimes and bumps
 * detectCount after each run until the two meet.
 */
package com.tencent.download.detect;

import android.text.TextUtils;

import com.tencent.download.config.bean.DetectConfig;
import com.tencent.download.config.bean.RangeConfig;

import java.util.ArrayList;
import java.util.List;

public class DetectTask {

    public String url;//原始url

    public long size;

    /**
     * Stays null when the constructor gets a null or empty list; otherwise it is a new list
     * holding the given ranges.
     */
    public List<FileRange> ranges;

    private int maxDetectTimes = 1;//允许探测的总次数

    public int detectCount = 0;//已经探测的次数

    public DetectTask(String url, long size, List<FileRange> ranges, int maxDetectTimes) {
        this.url = url;
        this.size = size;
        if (ranges != null && ranges.size() > 0) {
            this.ranges = new ArrayList<FileRange>();
            this.ranges.addAll(ranges);
        }
        // Clamps to 1..10: 0 becomes 1, 25 becomes 10.
        this.maxDetectTimes = Math.max(Math.min(10, maxDetectTimes), 1);
    }

    public static DetectTask parse(DetectConfig info) {
        if (info == null) {
            return null;
        }
        if (TextUtils.isEmpty(info.url)) {
            return null;
        }
        if (TextUtils.isEmpty(info.size)) {
            return null;
        }
        // A non-numeric size makes parseLong throw, and the catch below turns that into null, as
        // it does for a size of 0 or less.
        try {
            long size = Long.parseLong(info.size);
            if (size <= 0) {
                return null;
            }
            List<FileRange> fileRanges = new ArrayList<FileRange>();
            if (info.ranges != null) {
                for (RangeConfig bean : info.ranges) {
                    if (bean != null) {
                        FileRange range = FileRange.fromBean(bean);
                        if (range != null) {
                            fileRanges.add(range);
                        }
                    }
                }
            }
            return new DetectTask(info.url, size, fileRanges, info.detectTimes);
        } catch (Exception e) {

        }
        return null;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(url) && size > 0;
    }

    public int getDetectTimes() {
        return maxDetectTimes;
    }

    @Override
    public String toString() {
        StringBuilder sb= new StringBuilder();
        sb.append("url:").append(url).append(",").append("size:").append(size).append(",").append("detectCount:").append(detectCount).append(",").append("detectTimes:").append(maxDetectTimes);
        return sb.toString();
    }
}

/*
 * Holds one segment's fixed byte bounds and its moving fetch position. current is volatile, so a
 * value written by one thread is visible to other threads reading progress.
 */
package com.tencent.downloader.core.segment.item;

import com.tencent.downloader.core.segment.SegmentConfig;

/**
 * One part of a file that downloads on its own connection: bytes from start up to end (exclusive),
 * requested up to end2, with current the next byte to fetch.
 */
public class SegmentItem {

    public final SegmentConfig config;

    public final long start;

    public final long end;

    public final long end2;

    public volatile long current;

    public SegmentItem(SegmentConfig config, long start, long end, long end2, long current) {
        this.config = config;
        this.start = start;
        this.end = end;
        this.end2 = end2;
        this.current = current;
    }

    public boolean isDone() {
        // Only end counts here; end2 plays no part, so a segment fetched past end is also done.
        return current >= end;
    }
}

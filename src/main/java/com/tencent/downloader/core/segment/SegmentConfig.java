/*
 * Parses, checks and writes back the segment layout of a partly downloaded file. The constructor
 * splits the text and hands the segments to validate, which adopts them only if they are ordered
 * and consistent. covers then tells whether the adopted segments tile a file of a given length,
 * and serialize produces the same text form again. Any parse or check failure leaves an empty
 * segment list, which the caller can treat as "start over".
 */
package com.tencent.downloader.core.segment;

import android.text.TextUtils;

import com.tencent.downloader.core.segment.item.SegmentItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The resume description of a download split into segments, kept next to the temp file as
 * "&lt;file&gt;.bdcfg". Its text form is "totalLength;downloadedLength" followed by one
 * ";start,end,end2,current" per segment.
 */
public class SegmentConfig {

    public long totalLength;

    public long downloadedLength;

    /**
     * Starts as an immutable empty list and is replaced only by a validated copy, so callers must
     * not add to what getItems returns.
     */
    private List<SegmentItem> items = Collections.emptyList();

    /**
     * Parses the text form; an empty or unreadable text gives a config without segments.
     */
    public SegmentConfig(String text) {
        // An empty text leaves both lengths at 0 and no segments.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        try {
            // For example, "1000;300;0,500,500,200;500,1000,1000,100" gives totalLength 1000,
            // downloadedLength 300 and two segments, the first with start 0, end 500, end2 500 and
            // current 200.
            String[] parts = text.split(";");
            totalLength = Long.parseLong(parts[0]);
            downloadedLength = Long.parseLong(parts[1]);
            List<SegmentItem> parsed = new ArrayList<SegmentItem>();
            for (int i = 2; i < parts.length; i++) {
                String[] v = parts[i].split(",");
                parsed.add(new SegmentItem(this, Long.parseLong(v[0]), Long.parseLong(v[1]), Long.parseLong(v[2]),
                        Long.parseLong(v[3])));
            }
            // If validate rejects the segments, items stays empty while the two lengths keep their
            // parsed values.
            validate(parsed);
        } catch (RuntimeException e) {
            // Catches NumberFormatException and ArrayIndexOutOfBoundsException from a malformed
            // field or a missing field alike.
            items = Collections.emptyList();
        }
    }

    /**
     * Takes the segments when each lies in order after the one before, with start &lt;= current
     * &lt;= end &lt;= end2; returns whether they were taken.
     */
    public boolean validate(List<SegmentItem> segments) {
        if (segments == null || segments.isEmpty()) {
            return false;
        }
        long last = 0;
        for (SegmentItem item : segments) {
            // Each start must not fall before the previous segment's end, so overlaps are rejected
            // but gaps pass. For example, segments 0–500 and 400–1000 fail because 400 < 500.
            if (item.start < last || item.current < item.start || item.end < item.current || item.end2 < item.end) {
                return false;
            }
            last = item.end;
        }
        // Copies the list so that later changes to the caller's list do not reach the config.
        items = new ArrayList<SegmentItem>(segments);
        return true;
    }

    public List<SegmentItem> getItems() {
        return items;
    }

    /**
     * True when the segments cover the whole file of the given length without a gap.
     */
    public boolean covers(long length) {
        long next = 0;
        for (SegmentItem item : items) {
            // Unlike validate, this requires each segment to begin exactly where the previous one
            // ended, starting at byte 0.
            if (item.start != next) {
                return false;
            }
            next = item.end;
        }
        // The declared totalLength must also match the length, so segments covering 0–1000 with
        // totalLength 900 still fail.
        return !items.isEmpty() && next == length && totalLength == length;
    }

    public String serialize() {
        StringBuilder sb = new StringBuilder();
        sb.append(totalLength).append(';').append(downloadedLength);
        for (SegmentItem item : items) {
            sb.append(';').append(item.start).append(',').append(item.end).append(',').append(item.end2).append(',')
                    .append(item.current);
        }
        return sb.toString();
    }
}

/*
 * Holds the first and last offsets of a requested byte span and formats them as an HTTP Range
 * header value.
 */
package com.tencent.download.core.net.request.model;

/**
 * Inclusive byte range of a request; an end below 0 leaves the range open to the end of the file.
 */
public class ByteRange {

    public final long start;

    public final long end;

    public ByteRange(long start, long end) {
        this.start = start;
        this.end = end;
    }

    /**
     * The value of the Range header, e.g. "bytes=0-1" or "bytes=100-".
     */
    public String toHeader() {
        // An end of 0 is a real end: (0, 0) gives "bytes=0-0", one byte.
        return "bytes=" + start + "-" + (end >= 0 ? String.valueOf(end) : "");
    }
}

/*
 * Plain record of one stored segment row: task id, segment id, positions, lengths and URL.
 */
package com.tencent.download;

/**
 * A stored record of one segment of a task's file (table segfiletable).
 */
public class SegFile {

    public String taskId;

    public long segId;

    public long totalLength;

    public long startPos;

    public String url;

    public long receivedLength;

    public long savedLength;
}

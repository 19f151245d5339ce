/*
 * Plain data holder with public fields; both positions count bytes from the start of the file.
 */
package com.tencent.download.config.bean;

/**
 * A sampled byte range of a file (inclusive) and the MD5 its bytes should have.
 */
public class RangeConfig {

    public long startPos;

    public long endPos;

    public String md5;
}

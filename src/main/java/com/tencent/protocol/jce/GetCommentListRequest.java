/*
 * Encodes and decodes a comment-page request as JCE tags 0 to 2: the package name, the page size
 * and the context bytes. pkgName is required on read and written with no null guard, so it must be
 * set before writeTo; the context bytes are optional both ways.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Command 2002: a page of an app's comments; contextData is null for the first page.
 */
public final class GetCommentListRequest extends JceStruct {
    /**
     * Only marks tag 2 as a byte array for the decoder; its single byte is never part of a result.
     */
    static byte[] cache_contextData = new byte[1];

    public String pkgName = "";
    public int pageSize = 0;
    public byte[] contextData = null;

    public GetCommentListRequest() {
    }

    public GetCommentListRequest(String pkgName, int pageSize, byte[] contextData) {
        this.pkgName = pkgName;
        this.pageSize = pageSize;
        this.contextData = contextData;
    }

    public void writeTo(JceOutputStream os) {
        os.write(pkgName, 0);
        os.write(pageSize, 1);
        if (contextData != null) {
            os.write(contextData, 2);
        }
    }

    public void readFrom(JceInputStream is) {
        pkgName = is.readString(0, true);
        pageSize = is.read(pageSize, 1, false);
        contextData = (byte[]) is.read(cache_contextData, 2, false);
    }
}

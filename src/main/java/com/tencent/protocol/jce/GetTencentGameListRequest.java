/*
 * Paged list request with a tab id (tag 0), a page size (tag 1) and an opaque byte cursor (tag 2).
 * Every field is optional on read. The cursor is left out of the encoding while it is null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetTencentGameListRequest extends JceStruct {
    /**
     * One-byte array that only tells the decoder that tag 2 is a byte array.
     */
    static byte[] cache_contextData;
    public byte[] contextData;
    public int pageSize;
    public long tabId;

    static {
        cache_contextData = new byte[1];
        cache_contextData[0] = 0;
    }

    public GetTencentGameListRequest() {
        this.tabId = 0;
        this.pageSize = 0;
        this.contextData = null;
    }

    public GetTencentGameListRequest(long tabId, int pageSize, byte[] contextData) {
        this.tabId = 0;
        this.pageSize = 0;
        this.contextData = null;
        this.tabId = tabId;
        this.pageSize = pageSize;
        this.contextData = contextData;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.tabId, 0);
        jceOutputStream.write(this.pageSize, 1);
        if (this.contextData != null) {
            jceOutputStream.write(this.contextData, 2);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Example: decoding a message that holds only tag 1 with the value 20 gives tabId 0 on a
        // fresh instance, pageSize 20 and contextData null.
        this.tabId = jceInputStream.read(this.tabId, 0, false);
        this.pageSize = jceInputStream.read(this.pageSize, 1, false);
        this.contextData = (byte[]) jceInputStream.read(cache_contextData, 2, false);
    }
}

/*
 * Requests one page of booking entries, with the page size at tag 0 and an opaque continuation
 * token at tag 1. Both tags are read as optional, and the token is written only when it is
 * non-null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetBookGamesListRequest extends JceStruct {
    /**
     * One-byte template that marks tag 1 as a byte array for the decoder.
     */
    static byte[] cache_contextData;

    static {
        cache_contextData = new byte[1];
        cache_contextData[0] = 0;
    }

    public int pageSize = 0;
    public byte[] contextData = null;

    public GetBookGamesListRequest() {
    }

    public GetBookGamesListRequest(int pageSizeValue, byte[] contextDataValue) {
        this.pageSize = pageSizeValue;
        this.contextData = contextDataValue;
    }

    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.pageSize, 0);
        // A null token leaves tag 1 out instead of sending an empty array.
        if (this.contextData != null)
            outputStream.write(this.contextData, 1);
    }

    public void readFrom(JceInputStream inputStream) {
        this.pageSize = inputStream.read(this.pageSize, 0, false);
        this.contextData = ((byte[]) inputStream.read(cache_contextData, 1, false));
    }
}

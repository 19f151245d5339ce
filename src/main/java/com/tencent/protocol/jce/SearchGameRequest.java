/*
 * Holds one game-search request and converts it to and from the JCE tagged binary form. writeTo
 * emits each field under a fixed numeric tag in rising order, and readFrom reads the same tags in
 * the same order, so both methods and the peer's schema must agree on every tag number. Only
 * keyword at tag 0 is required when reading.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SearchGameRequest extends JceStruct {
    /**
     * Decode template for tag 1: the decoder uses it for its byte-array type, and its single zero
     * byte is never copied into a request.
     */
    static byte[] cache_contextData = new byte[1];
    public int pageSize;
    public byte[] contextData;
    public long searchId;
    public int searchScene;
    public int searchSrc;
    public String keyword;

    static {
        cache_contextData[0] = 0;
    }

    public SearchGameRequest() {
        this.keyword = "";
        this.contextData = null;
        this.pageSize = 0;
        this.searchScene = 0;
        this.searchId = 0;
        this.searchSrc = 0;
    }

    public SearchGameRequest(String keyword, byte[] contextData, int pageSize, int searchScene, long searchId, int searchSrc) {
        this.keyword = "";
        this.contextData = null;
        this.pageSize = 0;
        this.searchScene = 0;
        this.searchId = 0;
        this.searchSrc = 0;
        this.keyword = keyword;
        this.contextData = contextData;
        this.pageSize = pageSize;
        this.searchScene = searchScene;
        this.searchId = searchId;
        this.searchSrc = searchSrc;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.keyword, 0);
        // A null contextData leaves tag 1 off the wire, which readFrom accepts because tag 1 is
        // read as optional.
        if (this.contextData != null) {
            jceOutputStream.write(this.contextData, 1);
        }
        jceOutputStream.write(this.pageSize, 2);
        jceOutputStream.write(this.searchScene, 3);
        jceOutputStream.write(this.searchId, 4);
        jceOutputStream.write(this.searchSrc, 5);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.keyword = jceInputStream.readString(0, true);
        this.contextData = (byte[]) jceInputStream.read(cache_contextData, 1, false);
        // The current field value is passed as the default, so an absent tag leaves the field
        // unchanged, e.g. pageSize stays 0 after the no-arg constructor.
        this.pageSize = jceInputStream.read(this.pageSize, 2, false);
        this.searchScene = jceInputStream.read(this.searchScene, 3, false);
        this.searchId = jceInputStream.read(this.searchId, 4, false);
        this.searchSrc = jceInputStream.read(this.searchSrc, 5, false);
    }
}

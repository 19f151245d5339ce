/*
 * Paged request with a scene id (tag 0), a page size (tag 1) and an opaque byte cursor (tag 2).
 * Every field is optional on read. writeTo leaves out the cursor when it is null, so a request can
 * be sent without one.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetRecommendListRequest extends JceStruct {
    /**
     * One-byte array that only tells the decoder that tag 2 is a byte array.
     */
    static byte[] cache_pageContext;
    public byte[] pageContext;
    public int pageSize;
    public long sceneId;

    static {
        cache_pageContext = new byte[1];
        cache_pageContext[0] = 0;
    }

    public GetRecommendListRequest() {
        this.sceneId = 0;
        this.pageSize = 0;
        this.pageContext = null;
    }

    public GetRecommendListRequest(long sceneId, int pageSize, byte[] pageContext) {
        this.sceneId = 0;
        this.pageSize = 0;
        this.pageContext = null;
        this.sceneId = sceneId;
        this.pageSize = pageSize;
        // The cursor array is stored by reference, not cloned.
        this.pageContext = pageContext;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.sceneId, 0);
        jceOutputStream.write(this.pageSize, 1);
        if (this.pageContext != null) {
            jceOutputStream.write(this.pageContext, 2);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.sceneId = jceInputStream.read(this.sceneId, 0, false);
        this.pageSize = jceInputStream.read(this.pageSize, 1, false);
        // If tag 2 is absent the decoder yields null. This is the same state writeTo skips when
        // encoding.
        this.pageContext = (byte[]) jceInputStream.read(cache_pageContext, 2, false);
    }
}

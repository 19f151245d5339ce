/*
 * Request for one page of subjects, carrying a pageContext byte array (tag 0) and pageSize (tag
 * 1). Both are optional on read, and a null pageContext is left out on write.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetOemSubjectListRequest extends JceStruct {
    /**
     * One-byte sample array, set up in the static block, that tells the decoder tag 0 holds a byte
     * array.
     */
    static byte[] cache_pageContext;
    public byte[] pageContext = null;
    public int pageSize = 0;

    public GetOemSubjectListRequest() {
    }

    public GetOemSubjectListRequest(byte[] pageContext, int pageSize) {
        this.pageContext = pageContext;
        this.pageSize = pageSize;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        if (this.pageContext != null) {
            jceoutputstream.write(this.pageContext, 0);
        }
        jceoutputstream.write(this.pageSize, 1);
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.pageContext = (byte[]) jceinputstream.read(cache_pageContext, 0, false);
        this.pageSize = jceinputstream.read(this.pageSize, 1, false);
    }

    static {
        cache_pageContext = new byte[1];
        cache_pageContext[0] = 0;
    }
}

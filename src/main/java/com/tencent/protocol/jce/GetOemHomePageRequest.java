/*
 * Request for one page of home-page content, sent as pageContext (tag 0) and pageSize (tag 1).
 * Both tags are optional on read, and pageSize keeps its current value when tag 1 is absent.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetOemHomePageRequest extends JceStruct {
    static byte[] cache_pageContext = new byte[1];
    public byte[] pageContext = null;
    public int pageSize = 0;

    public GetOemHomePageRequest() {
    }

    public GetOemHomePageRequest(byte[] pageContext, int pageSize) {
        this.pageContext = pageContext;
        this.pageSize = pageSize;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // A null pageContext is left out of the stream entirely, which readFrom accepts because
        // tag 0 is optional.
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
        cache_pageContext[0] = 0;
    }
}

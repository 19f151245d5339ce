/*
 * Mirrors Request for replies: an RspHead at required tag 0, always written, and optional body
 * bytes at tag 1 that are skipped when null. The head must therefore be non-null before writeTo.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The store's answer to a Request: the head, and the encoded MultiCmdResponse as the body.
 */
public final class Response extends JceStruct {
    /**
     * Templates that only select the struct type and array type decoded for tags 0 and 1.
     */
    static RspHead cache_head = new RspHead();
    static byte[] cache_body = new byte[1];

    public RspHead head = null;
    public byte[] body = null;

    public Response() {
    }

    public Response(RspHead head, byte[] body) {
        this.head = head;
        this.body = body;
    }

    public void writeTo(JceOutputStream os) {
        os.write(head, 0);
        if (body != null) {
            os.write(body, 1);
        }
    }

    public void readFrom(JceInputStream is) {
        head = (RspHead) is.read(cache_head, 0, true);
        body = (byte[]) is.read(cache_body, 1, false);
    }
}

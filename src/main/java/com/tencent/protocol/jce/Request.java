/*
 * Encodes a ReqHead at tag 0 and the body bytes at tag 1. The head is required when reading and
 * written without a null guard, so it must be set before writeTo; the body is optional both ways.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A request to the store: the head, and the encoded MultiCmdRequest as the body.
 */
public final class Request extends JceStruct {
    /**
     * Templates that only select the struct type and array type decoded for tags 0 and 1.
     */
    static ReqHead cache_head = new ReqHead();
    static byte[] cache_body = new byte[1];

    public ReqHead head = null;
    public byte[] body = null;

    public Request() {
    }

    public Request(ReqHead head, byte[] body) {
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
        head = (ReqHead) is.read(cache_head, 0, true);
        body = (byte[]) is.read(cache_body, 1, false);
    }
}

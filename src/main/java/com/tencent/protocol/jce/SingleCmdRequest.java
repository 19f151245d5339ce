/*
 * Wraps one command as an int id plus opaque body bytes, encoded as required JCE tags 0 and 1.
 * Both fields are always written, and decoding fails if either is missing.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SingleCmdRequest extends JceStruct {
    /**
     * Shared decode template that only supplies the byte-array type for tag 1.
     */
    static byte[] cache_body = new byte[1];
    public byte[] body;
    public int cmdId;

    static {
        cache_body[0] = 0;
    }

    public SingleCmdRequest() {
        this.cmdId = 0;
        this.body = null;
    }

    public SingleCmdRequest(int cmdId, byte[] body) {
        this.cmdId = 0;
        this.body = null;
        this.cmdId = cmdId;
        this.body = body;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.cmdId, 0);
        // body has no null check, consistent with readFrom treating tag 1 as required.
        jceOutputStream.write(this.body, 1);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.cmdId = jceInputStream.read(this.cmdId, 0, true);
        this.body = (byte[]) jceInputStream.read(cache_body, 1, true);
    }
}

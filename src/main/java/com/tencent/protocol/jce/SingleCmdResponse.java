/*
 * Carries the reply to a single command: the command id, an int return code and opaque body bytes
 * at JCE tags 0, 1 and 2. All three are written unconditionally and required on read, so a reply
 * missing any tag fails to decode. The layout mirrors SingleCmdRequest, with ret inserted at tag
 * 1, which moves body to tag 2.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SingleCmdResponse extends JceStruct {
    /**
     * Decode template for tag 2, used only for its byte-array type.
     */
    static byte[] cache_body = new byte[1];
    public byte[] body;
    public int cmdId;
    public int ret;

    static {
        cache_body[0] = 0;
    }

    public SingleCmdResponse() {
        this.cmdId = 0;
        this.ret = 0;
        this.body = null;
    }

    public SingleCmdResponse(int cmdId, int ret, byte[] body) {
        this.cmdId = 0;
        this.ret = 0;
        this.body = null;
        this.cmdId = cmdId;
        this.ret = ret;
        this.body = body;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.cmdId, 0);
        jceOutputStream.write(this.ret, 1);
        jceOutputStream.write(this.body, 2);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Reads follow the rising tag order used by writeTo: 0, then 1, then 2.
        this.cmdId = jceInputStream.read(this.cmdId, 0, true);
        this.ret = jceInputStream.read(this.ret, 1, true);
        this.body = (byte[]) jceInputStream.read(cache_body, 2, true);
    }
}

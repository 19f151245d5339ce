/*
 * Encodes a numbered extra entry: an int id at tag 0, required on read, and an optional byte array
 * at tag 1 that is written only when non-null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One extra entry of a ReqHead: 2 is the trace id, 6 the encoded PhoneStatus.
 */
public final class ReqHeadExternal extends JceStruct {
    /**
     * Byte-array template that tells readFrom how to decode tag 1.
     */
    static byte[] cache_content = new byte[1];

    public int id = 0;
    public byte[] content = null;

    public ReqHeadExternal() {
    }

    public ReqHeadExternal(int id, byte[] content) {
        this.id = id;
        this.content = content;
    }

    public void writeTo(JceOutputStream os) {
        os.write(id, 0);
        if (content != null) {
            os.write(content, 1);
        }
    }

    public void readFrom(JceInputStream is) {
        id = is.read(id, 0, true);
        content = (byte[]) is.read(cache_content, 1, false);
    }
}

/*
 * Holds one byte array at JCE tag 0. It is required on read and written without a null check, so
 * body must be set before writeTo.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The packet the store answers with: the Response as the native codec (CsCommManager) decodes it.
 */
public final class PkgRsp extends JceStruct {
    /**
     * Array template that tells readFrom to decode tag 0 as bytes.
     */
    static byte[] cache_body = new byte[1];

    public byte[] body = null;

    public PkgRsp() {
    }

    public PkgRsp(byte[] body) {
        this.body = body;
    }

    public void writeTo(JceOutputStream os) {
        os.write(body, 0);
    }

    public void readFrom(JceInputStream is) {
        body = (byte[]) is.read(cache_body, 0, true);
    }
}

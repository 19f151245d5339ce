/*
 * Pairs a PkgReqHead at tag 0 with already-encoded body bytes at tag 1. Both tags are required on
 * read, and writeTo writes both with no null guard, so both fields must be set before encoding.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * The packet posted to the store behind the 7-byte header: its head, and the Request as the
 * native codec (CsCommManager) encoded it.
 */
public final class PkgReq extends JceStruct {
    /**
     * Static templates, shared by every instance, that tell readFrom which struct type and array
     * type to decode tags 0 and 1 into.
     */
    static PkgReqHead cache_pkgReqHead = new PkgReqHead();
    static byte[] cache_body = new byte[1];

    public PkgReqHead pkgReqHead = null;
    public byte[] body = null;

    public PkgReq() {
    }

    public PkgReq(PkgReqHead pkgReqHead, byte[] body) {
        this.pkgReqHead = pkgReqHead;
        this.body = body;
    }

    public void writeTo(JceOutputStream os) {
        os.write(pkgReqHead, 0);
        os.write(body, 1);
    }

    public void readFrom(JceInputStream is) {
        pkgReqHead = (PkgReqHead) is.read(cache_pkgReqHead, 0, true);
        body = (byte[]) is.read(cache_body, 1, true);
    }
}

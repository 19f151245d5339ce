/*
 * Encodes a request id at tag 0 and a client GUID string at tag 1. The id is required on read, so
 * a packet without it fails to decode; the GUID is optional and is left out on write when null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Head of a PkgReq: the request id and the client GUID.
 */
public final class PkgReqHead extends JceStruct {
    public int requestId = 0;
    public String cguid = "";

    public PkgReqHead() {
    }

    public PkgReqHead(int requestId, String cguid) {
        this.requestId = requestId;
        this.cguid = cguid;
    }

    public void writeTo(JceOutputStream os) {
        os.write(requestId, 0);
        if (cguid != null) {
            os.write(cguid, 1);
        }
    }

    public void readFrom(JceInputStream is) {
        requestId = is.read(requestId, 0, true);
        cguid = is.readString(1, false);
    }
}

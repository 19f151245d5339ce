/*
 * Response pairing a result code (tag 0) with one OemSelfUpdateInfo struct (tag 1). Both tags are
 * written without null checks and are required on read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetOemSelfUpdateInfoResponse extends JceStruct {
    /**
     * Shared sample struct passed to the decoder so it knows which type to build for tag 1; the
     * decoded result, not this sample, is stored in selfUpdateInfo.
     */
    static OemSelfUpdateInfo cache_selfUpdateInfo = new OemSelfUpdateInfo();
    public int ret = 0;
    public OemSelfUpdateInfo selfUpdateInfo = null;

    public GetOemSelfUpdateInfoResponse() {
    }

    public GetOemSelfUpdateInfoResponse(int ret, OemSelfUpdateInfo selfUpdateInfo) {
        this.ret = ret;
        this.selfUpdateInfo = selfUpdateInfo;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(this.ret, 0);
        jceoutputstream.write(this.selfUpdateInfo, 1);
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.ret = jceinputstream.read(this.ret, 0, true);
        this.selfUpdateInfo = (OemSelfUpdateInfo) jceinputstream.read(cache_selfUpdateInfo, 1, true);
    }
}

/*
 * Response returning a result code (tag 0), a message (tag 1) and one OemSubjectInfo struct (tag
 * 2). All three tags are optional on read. On write, retMsg and info are skipped when null, so a
 * response may carry only ret.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetOemSubjectAppListResponse extends JceStruct {
    /**
     * Shared sample OemSubjectInfo that tells the decoder what struct to build for tag 2.
     */
    static OemSubjectInfo cache_info = new OemSubjectInfo();
    public OemSubjectInfo info = null;
    public int ret = 0;
    public String retMsg = "success";

    public GetOemSubjectAppListResponse() {
    }

    public GetOemSubjectAppListResponse(int ret, String retMsg, OemSubjectInfo info) {
        this.ret = ret;
        this.retMsg = retMsg;
        this.info = info;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(this.ret, 0);
        if (this.retMsg != null) {
            jceoutputstream.write(this.retMsg, 1);
        }
        if (this.info != null) {
            jceoutputstream.write(this.info, 2);
        }
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.ret = jceinputstream.read(this.ret, 0, false);
        this.retMsg = jceinputstream.readString(1, false);
        this.info = (OemSubjectInfo) jceinputstream.read(cache_info, 2, false);
    }
}

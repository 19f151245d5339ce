/*
 * Request whose only field, reserve, travels as optional JCE tag 0; writeTo omits it when it is
 * null, and readString fills it from tag 0 on read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetOemOpenScreenListRequest extends JceStruct {
    public String reserve = "";

    public GetOemOpenScreenListRequest() {
    }

    public GetOemOpenScreenListRequest(String reserve) {
        this.reserve = reserve;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        if (this.reserve != null) {
            jceoutputstream.write(this.reserve, 0);
        }
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.reserve = jceinputstream.readString(0, false);
    }
}

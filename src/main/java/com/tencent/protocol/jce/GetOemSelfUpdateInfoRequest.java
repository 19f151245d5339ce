/*
 * Request that sends one int, versioncode, as JCE tag 0; the tag is written every time and
 * required when read back.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetOemSelfUpdateInfoRequest extends JceStruct {
    public int versioncode = 0;

    public GetOemSelfUpdateInfoRequest() {
    }

    public GetOemSelfUpdateInfoRequest(int versioncode) {
        this.versioncode = versioncode;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(this.versioncode, 0);
    }

    public void readFrom(JceInputStream jceinputstream) {
        // A stream without tag 0 fails to decode rather than leaving versioncode at 0.
        this.versioncode = jceinputstream.read(this.versioncode, 0, true);
    }
}

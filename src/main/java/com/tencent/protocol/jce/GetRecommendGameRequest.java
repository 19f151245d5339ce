/*
 * Request that pairs a package name (tag 0, required on read) with an int type (tag 1, optional on
 * read) for JCE encoding.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetRecommendGameRequest extends JceStruct {
    public String pkgName;
    public int type;

    public GetRecommendGameRequest() {
        this.pkgName = "";
        // The default of 2 is also the fallback in readFrom. A stream without tag 1 leaves type at
        // 2 on a freshly built instance.
        this.type = 2;
    }

    public GetRecommendGameRequest(String pkgName, int type) {
        this.pkgName = "";
        this.type = 2;
        this.pkgName = pkgName;
        this.type = type;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.pkgName, 0);
        jceOutputStream.write(this.type, 1);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // pkgName is required, so the decoder rejects a stream that lacks tag 0.
        this.pkgName = jceInputStream.readString(0, true);
        this.type = jceInputStream.read(this.type, 1, false);
    }
}

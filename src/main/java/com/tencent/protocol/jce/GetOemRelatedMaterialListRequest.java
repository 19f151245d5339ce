/*
 * Request holding one package-name string as optional JCE tag 0; writeTo omits it when it is null,
 * and readFrom reads it back with readString.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetOemRelatedMaterialListRequest extends JceStruct {
    /**
     * Starts as an empty string, so tag 0 is dropped from the output only after an explicit null
     * assignment.
     */
    public String pkgname = "";

    public GetOemRelatedMaterialListRequest() {
    }

    public GetOemRelatedMaterialListRequest(String pkgname) {
        this.pkgname = pkgname;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        if (this.pkgname != null) {
            jceoutputstream.write(this.pkgname, 0);
        }
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.pkgname = jceinputstream.readString(0, false);
    }
}

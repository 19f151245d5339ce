/*
 * Wraps a single picture URL at JCE tag 0. It is written only when non-null and read as optional,
 * so an empty struct decodes without error.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A picture.
 */
public final class PicInfo extends JceStruct {
    public String url = "";

    public PicInfo() {
    }

    public PicInfo(String url) {
        this.url = url;
    }

    public void writeTo(JceOutputStream os) {
        if (url != null) {
            os.write(url, 0);
        }
    }

    public void readFrom(JceInputStream is) {
        url = is.readString(0, false);
    }
}

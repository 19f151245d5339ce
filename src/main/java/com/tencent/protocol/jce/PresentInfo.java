/*
 * Has no fields: writeTo emits no tags and readFrom consumes none, so any instance encodes as an
 * empty JCE struct.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A present of an app.
 */
public final class PresentInfo extends JceStruct {

    public PresentInfo() {
    }

    public void writeTo(JceOutputStream os) {
    }

    public void readFrom(JceInputStream is) {
    }
}

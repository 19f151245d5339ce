/*
 * Declares no fields, so writeTo writes no tags and readFrom reads none; an instance always
 * encodes as an empty struct.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A recommended item.
 */
public final class RecommendIT extends JceStruct {

    public RecommendIT() {
    }

    public void writeTo(JceOutputStream os) {
    }

    public void readFrom(JceInputStream is) {
    }
}

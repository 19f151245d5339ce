/*
 * Encodes two longs, id at tag 0 and endTime at tag 1, and always writes both. On read both are
 * optional, so an absent tag leaves the field at its current value.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * A red dot on an entrance, shown until endTime.
 */
public final class RedDot extends JceStruct {
    public long id = 0L;
    public long endTime = 0L;

    public RedDot() {
    }

    public RedDot(long id, long endTime) {
        this.id = id;
        this.endTime = endTime;
    }

    public void writeTo(JceOutputStream os) {
        os.write(id, 0);
        os.write(endTime, 1);
    }

    public void readFrom(JceInputStream is) {
        id = is.read(id, 0, false);
        endTime = is.read(endTime, 1, false);
    }
}

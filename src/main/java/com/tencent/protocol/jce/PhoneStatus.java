/*
 * Serializes two memory counters as JCE longs, allMem at tag 0 and leftMem at tag 1. Both are
 * always written and both are optional on read, so a missing tag keeps the field's current value.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Memory of the device, sent as ReqHeadExternal 6.
 */
public final class PhoneStatus extends JceStruct {
    public long allMem = 0L;
    public long leftMem = 0L;

    public PhoneStatus() {
    }

    public PhoneStatus(long allMem, long leftMem) {
        this.allMem = allMem;
        this.leftMem = leftMem;
    }

    public void writeTo(JceOutputStream os) {
        os.write(allMem, 0);
        os.write(leftMem, 1);
    }

    public void readFrom(JceInputStream is) {
        allMem = is.read(allMem, 0, false);
        leftMem = is.read(leftMem, 1, false);
    }
}

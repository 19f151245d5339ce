/*
 * Carries a single short, storageSpeed, at JCE tag 0. It is written every time, read as optional
 * so an absent tag keeps the current value, and shown by toString.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class Patch64ControlInfo extends JceStruct {
    public short storageSpeed = 0;

    public Patch64ControlInfo() {
    }

    public Patch64ControlInfo(String libName, short patchSpeed, short storageSpeed) {
        this.storageSpeed = storageSpeed;
    }

    public void writeTo(JceOutputStream _os) {
        _os.write(this.storageSpeed, 0);
    }

    public void readFrom(JceInputStream _is) {
        this.storageSpeed = _is.read(this.storageSpeed, 0, false);
    }

    public String toString() {
        return "Patch64ControlInfo{storageSpeed=" + this.storageSpeed + '}';
    }
}

/*
 * A JCE struct that pairs a long id on tag 0 with a name string on tag 1. readFrom reads both as
 * required, and writeTo writes both unconditionally in the same order.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TagItem extends JceStruct {
    public long id = 0;
    public String name = "";

    public TagItem() {
    }

    public TagItem(long id, String name) {
        this.id = id;
        this.name = name;
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.id = jceInputStream.read(this.id, 0, true);
        this.name = jceInputStream.readString(1, true);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.id, 0);
        jceOutputStream.write(this.name, 1);
    }
}

/*
 * A JCE struct that pairs an int tagId on tag 0 with a tagName string on tag 1. Both are required
 * when read and always written, in that tag order.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class TagMap extends JceStruct {
    public int tagId = 0;
    public String tagName = "";

    public TagMap() {
    }

    public TagMap(int tagId, String tagName) {
        this.tagId = tagId;
        this.tagName = tagName;
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.tagId = jceInputStream.read(this.tagId, 0, true);
        this.tagName = jceInputStream.readString(1, true);
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.tagId, 0);
        jceOutputStream.write(this.tagName, 1);
    }
}

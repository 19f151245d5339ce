/*
 * Holds three strings and a byte as four optional tagged fields, which writeTo and readFrom walk
 * in the same order, tags 0 to 3, with the same types.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ListRecommendTop extends JceStruct {
    public String topDesc = "";
    public String topDescTail = "";
    public String topTypeImage = "";
    public byte trendType = (byte) 0;

    public ListRecommendTop() {
    }

    public ListRecommendTop(String topTypeImage, String topDesc, byte trendType, String topDescTail) {
        this.topTypeImage = topTypeImage;
        this.topDesc = topDesc;
        this.trendType = trendType;
        this.topDescTail = topDescTail;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.topTypeImage != null) {
            jceOutputStream.write(this.topTypeImage, 0);
        }
        if (this.topDesc != null) {
            jceOutputStream.write(this.topDesc, 1);
        }
        // trendType is a primitive, so it is always written, even at 0. The three strings are
        // skipped when null.
        jceOutputStream.write(this.trendType, 2);
        if (this.topDescTail != null) {
            jceOutputStream.write(this.topDescTail, 3);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.topTypeImage = jceInputStream.readString(0, false);
        this.topDesc = jceInputStream.readString(1, false);
        // The current trendType is the fallback when tag 2 is absent, so a fresh instance keeps 0.
        this.trendType = jceInputStream.read(this.trendType, 2, false);
        this.topDescTail = jceInputStream.readString(3, false);
    }
}

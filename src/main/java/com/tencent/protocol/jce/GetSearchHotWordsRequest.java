/*
 * Request with a reserved string (tag 0) and an int hot-word category (tag 1). Both are optional
 * on read. A null reserved string is simply left out of the encoding.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetSearchHotWordsRequest extends JceStruct {
    public int hotWordCategory;
    public String reserved;

    public GetSearchHotWordsRequest() {
        this.reserved = "";
        this.hotWordCategory = 0;
    }

    public GetSearchHotWordsRequest(String reserved, int hotWordCategory) {
        this.reserved = "";
        this.hotWordCategory = 0;
        this.reserved = reserved;
        this.hotWordCategory = hotWordCategory;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        if (this.reserved != null) {
            jceOutputStream.write(this.reserved, 0);
        }
        jceOutputStream.write(this.hotWordCategory, 1);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // An absent tag 0 yields null here, which replaces the empty-string default set by the
        // constructor.
        this.reserved = jceInputStream.readString(0, false);
        this.hotWordCategory = jceInputStream.read(this.hotWordCategory, 1, false);
    }
}

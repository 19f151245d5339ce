/*
 * Request carrying a keyword string (tag 0) and a type code (tag 1). On read the keyword is
 * required, while type is optional and keeps its current value when absent.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetOemSearchSuggestRequest extends JceStruct {
    public String keyword = "";
    public int type = 0;

    public GetOemSearchSuggestRequest() {
    }

    public GetOemSearchSuggestRequest(String keyword, int type) {
        this.keyword = keyword;
        this.type = type;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        // keyword is written with no null check, matching the required read of tag 0.
        jceoutputstream.write(this.keyword, 0);
        jceoutputstream.write(this.type, 1);
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.keyword = jceinputstream.readString(0, true);
        this.type = jceinputstream.read(this.type, 1, false);
    }
}

/*
 * Request naming a type code and a list of long app ids under JCE tags 0 and 1, both required when
 * decoding.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetOemPushAppListRequest extends JceStruct {
    /**
     * Sample list with a single 0L, so the decoder reads tag 1 as a list of Long values.
     */
    static ArrayList<Long> cache_appidList;
    public ArrayList<Long> appidList = null;
    public int type = 0;

    public GetOemPushAppListRequest() {
    }

    public GetOemPushAppListRequest(int type, ArrayList<Long> appidList) {
        this.type = type;
        this.appidList = appidList;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(this.type, 0);
        jceoutputstream.write(this.appidList, 1);
    }

    public void readFrom(JceInputStream jceinputstream) {
        // Both reads are required, so input missing either tag fails to decode.
        this.type = jceinputstream.read(this.type, 0, true);
        this.appidList = (ArrayList) jceinputstream.read(cache_appidList, 1, true);
    }

    static {
        cache_appidList = new ArrayList<>();
        cache_appidList.add(0L);
    }
}

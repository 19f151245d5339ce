/*
 * Request whose single field, required on read, is a list of integer setting types under tag 0.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetSettingRequest extends JceStruct {
    /**
     * One-element list holding 0, present so the decoder knows that tag 0 holds Integers.
     */
    static ArrayList<Integer> cache_typeList;
    public ArrayList<Integer> typeList;

    static {
        cache_typeList = new ArrayList<>();
        cache_typeList.add(Integer.valueOf(0));
    }

    public GetSettingRequest() {
        this.typeList = null;
    }

    public GetSettingRequest(ArrayList<Integer> typeList) {
        this.typeList = null;
        this.typeList = typeList;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.typeList, 0);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Because the read is required, a stream without tag 0 fails to decode; it does not leave
        // typeList null.
        this.typeList = (ArrayList) jceInputStream.read(cache_typeList, 0, true);
    }
}

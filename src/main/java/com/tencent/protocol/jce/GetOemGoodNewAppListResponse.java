/*
 * Carries one response holding a list of app card items, encoded with JCE tags 0 to 3 in a fixed
 * order: ret, goodCardItemData, contextDataList, hasNext. writeTo and readFrom must use the same
 * tag for each field, so a tag cannot be changed on one side alone. The static cache fields are
 * shared by every instance and serve only as type samples for the decoder.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetOemGoodNewAppListResponse extends JceStruct {
    /**
     * Holds one sample CGoodNewAppCardItemData so the decoder knows what element type to build for
     * tag 1; readFrom stores the decoder's return value in the instance field.
     */
    static ArrayList<CGoodNewAppCardItemData> cache_goodCardItemData;
    static byte[] cache_contextDataList;
    public byte hasNext = 0;
    public byte[] contextDataList = null;
    public ArrayList<CGoodNewAppCardItemData> goodCardItemData = null;
    public int ret = 0;

    public GetOemGoodNewAppListResponse() {
    }

    public GetOemGoodNewAppListResponse(int ret, ArrayList<CGoodNewAppCardItemData> goodCardItemData, byte[] contextDataList, byte hasNext) {
        this.ret = ret;
        this.goodCardItemData = goodCardItemData;
        this.contextDataList = contextDataList;
        this.hasNext = hasNext;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(this.ret, 0);
        jceoutputstream.write(this.goodCardItemData, 1);
        jceoutputstream.write(this.contextDataList, 2);
        jceoutputstream.write(this.hasNext, 3);
    }

    public void readFrom(JceInputStream jceinputstream) {
        // All four tags are read as required, so a stream missing any of them fails to decode
        // instead of leaving the default.
        this.ret = jceinputstream.read(this.ret, 0, true);
        this.goodCardItemData = (ArrayList) jceinputstream.read(cache_goodCardItemData, 1, true);
        this.contextDataList = (byte[]) jceinputstream.read(cache_contextDataList, 2, true);
        this.hasNext = jceinputstream.read(this.hasNext, 3, true);
    }

    static {
        cache_goodCardItemData = new ArrayList<>();
        cache_goodCardItemData.add(new CGoodNewAppCardItemData());
        cache_contextDataList = new byte[1];
        cache_contextDataList[0] = 0;
    }
}

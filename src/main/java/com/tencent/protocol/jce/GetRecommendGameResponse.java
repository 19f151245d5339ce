/*
 * Response that carries a return code and a list of SimpleADAppInfo under tags 0 and 1. Both are
 * required when read. writeTo passes the list to the stream with no null check, unlike the guarded
 * fields in the sibling structs.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetRecommendGameResponse extends JceStruct {
    /**
     * One-element prototype whose only job is to tell the decoder that tag 1 holds SimpleADAppInfo
     * structs.
     */
    static ArrayList<SimpleADAppInfo> cache_appInfoList;
    public ArrayList<SimpleADAppInfo> appInfoList;
    public int ret;

    static {
        cache_appInfoList = new ArrayList<>();
        cache_appInfoList.add(new SimpleADAppInfo());
    }

    public GetRecommendGameResponse() {
        this.ret = 0;
        this.appInfoList = null;
    }

    public GetRecommendGameResponse(int ret, ArrayList<SimpleADAppInfo> appInfoList) {
        this.ret = 0;
        this.appInfoList = null;
        this.ret = ret;
        this.appInfoList = appInfoList;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        jceOutputStream.write(this.appInfoList, 1);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Both reads are required. A message missing tag 0 or tag 1 is rejected as a whole; the
        // defaults are not kept.
        this.ret = jceInputStream.read(this.ret, 0, true);
        this.appInfoList = (ArrayList) jceInputStream.read(cache_appInfoList, 1, true);
    }
}

/*
 * Response with a return code, a message string and a list of SimpleGameAppInfo under tags 0 to 2.
 * ret is always written; the message and the list are written only when non-null. All three tags
 * are optional on read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetUnionSubjectDetailResponse extends JceStruct {
    /**
     * One-element prototype that tells the decoder tag 2 holds SimpleGameAppInfo structs.
     */
    static ArrayList<SimpleGameAppInfo> cache_appList;
    public ArrayList<SimpleGameAppInfo> appList;
    public int ret;
    public String retMsg;

    static {
        cache_appList = new ArrayList<>();
        cache_appList.add(new SimpleGameAppInfo());
    }

    public GetUnionSubjectDetailResponse() {
        this.ret = 0;
        // The "success" default lasts only until readFrom runs. An absent tag 1 decodes as null
        // and overwrites it.
        this.retMsg = "success";
        this.appList = null;
    }

    public GetUnionSubjectDetailResponse(int ret, String retMsg, ArrayList<SimpleGameAppInfo> appList) {
        this.ret = 0;
        this.retMsg = "success";
        this.appList = null;
        this.ret = ret;
        this.retMsg = retMsg;
        this.appList = appList;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        if (this.retMsg != null) {
            jceOutputStream.write(this.retMsg, 1);
        }
        if (this.appList != null) {
            jceOutputStream.write(this.appList, 2);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.ret = jceInputStream.read(this.ret, 0, false);
        this.retMsg = jceInputStream.readString(1, false);
        this.appList = (ArrayList) jceInputStream.read(cache_appList, 2, false);
    }
}

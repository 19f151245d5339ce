/*
 * Response returning a result code (tag 0) and a list of MaterialADItem entries (tag 1), both
 * optional when decoding. A null appList is left out on write, so a response can consist of ret
 * alone.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetOemPushAppListResponse extends JceStruct {
    /**
     * One sample MaterialADItem, added in the static block, tells the decoder the element type for
     * tag 1.
     */
    static ArrayList<MaterialADItem> cache_appList;
    public ArrayList<MaterialADItem> appList = null;
    public int ret = 0;

    public GetOemPushAppListResponse() {
    }

    public GetOemPushAppListResponse(int ret, ArrayList<MaterialADItem> appList) {
        this.ret = ret;
        this.appList = appList;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(this.ret, 0);
        if (this.appList != null) {
            jceoutputstream.write(this.appList, 1);
        }
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.ret = jceinputstream.read(this.ret, 0, false);
        this.appList = (ArrayList) jceinputstream.read(cache_appList, 1, false);
    }

    static {
        cache_appList = new ArrayList<>();
        cache_appList.add(new MaterialADItem());
    }
}

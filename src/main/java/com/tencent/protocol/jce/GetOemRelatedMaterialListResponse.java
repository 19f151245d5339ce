/*
 * Response with a result code (tag 0) and a list of OemMaterialADItem entries (tag 1). Both tags
 * are optional on read, and a null appList is skipped on write.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetOemRelatedMaterialListResponse extends JceStruct {
    /**
     * Static sample list of one OemMaterialADItem, shared by every instance, used only to tell the
     * decoder what type each element of tag 1 has.
     */
    static ArrayList<OemMaterialADItem> cache_appList;
    public ArrayList<OemMaterialADItem> appList = null;
    public int ret = 0;

    public GetOemRelatedMaterialListResponse() {
    }

    public GetOemRelatedMaterialListResponse(int ret, ArrayList<OemMaterialADItem> appList) {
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
        cache_appList.add(new OemMaterialADItem());
    }
}

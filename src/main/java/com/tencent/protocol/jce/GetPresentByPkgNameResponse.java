/*
 * Response that carries a return code, an error message, and a map from string keys to lists of
 * PresentInfo, under tags 0 to 2. writeTo always writes ret and leaves out the message or map when
 * it is null. On read all three tags are optional, so an absent message or map decodes as null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GetPresentByPkgNameResponse extends JceStruct {
    /**
     * Sample map with one empty-string key mapped to a one-element list. It only tells the decoder
     * the key, list and element types for tag 2.
     */
    static Map<String, ArrayList<PresentInfo>> cache_mpPresentInfo;
    public String errMsg;
    public Map<String, ArrayList<PresentInfo>> mpPresentInfo;
    public int ret;

    static {
        cache_mpPresentInfo = new HashMap();
        ArrayList arrayList = new ArrayList();
        arrayList.add(new PresentInfo());
        cache_mpPresentInfo.put("", arrayList);
    }

    public GetPresentByPkgNameResponse() {
        this.ret = 0;
        this.errMsg = "";
        this.mpPresentInfo = null;
    }

    public GetPresentByPkgNameResponse(int ret, String errMsg, Map<String, ArrayList<PresentInfo>> mpPresentInfo) {
        this.ret = 0;
        this.errMsg = "";
        this.mpPresentInfo = null;
        this.ret = ret;
        this.errMsg = errMsg;
        this.mpPresentInfo = mpPresentInfo;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        if (this.errMsg != null) {
            jceOutputStream.write(this.errMsg, 1);
        }
        if (this.mpPresentInfo != null) {
            jceOutputStream.write(this.mpPresentInfo, 2);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // This read is optional. If tag 0 is absent, ret keeps its current value, which is 0 on a
        // freshly built instance.
        this.ret = jceInputStream.read(this.ret, 0, false);
        this.errMsg = jceInputStream.readString(1, false);
        this.mpPresentInfo = (Map) jceInputStream.read(cache_mpPresentInfo, 2, false);
    }
}

/*
 * Response that returns a result code, a message and a list of OpenScreenInfo entries under JCE
 * tags 0, 1 and 2. All three tags are optional on read. On write, ret is always emitted, while
 * retMsg and activityList are skipped when they are null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetOemOpenScreenListResponse extends JceStruct {
    /**
     * Shared sample list holding one OpenScreenInfo, built in the static block, so the decoder
     * knows which struct to create for each element of tag 2.
     */
    static ArrayList<OpenScreenInfo> cache_activityList;
    public ArrayList<OpenScreenInfo> activityList = null;
    public int ret = 0;
    public String retMsg = "success";

    public GetOemOpenScreenListResponse() {
    }

    public GetOemOpenScreenListResponse(int ret, String retMsg, ArrayList<OpenScreenInfo> activityList) {
        this.ret = ret;
        this.retMsg = retMsg;
        this.activityList = activityList;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(this.ret, 0);
        if (this.retMsg != null) {
            jceoutputstream.write(this.retMsg, 1);
        }
        if (this.activityList != null) {
            jceoutputstream.write(this.activityList, 2);
        }
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.ret = jceinputstream.read(this.ret, 0, false);
        this.retMsg = jceinputstream.readString(1, false);
        this.activityList = (ArrayList) jceinputstream.read(cache_activityList, 2, false);
    }

    static {
        cache_activityList = new ArrayList<>();
        cache_activityList.add(new OpenScreenInfo());
    }
}

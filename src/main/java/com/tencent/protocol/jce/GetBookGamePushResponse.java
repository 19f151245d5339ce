/*
 * Replies with a return code, a message and app entries under JCE tags 0 to 2, and every tag is
 * optional on read. Only ret is written unconditionally. retMsg, which starts as "success", and
 * appList are skipped when they are null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetBookGamePushResponse extends JceStruct {
    /**
     * Template with one default SimpleGameAppInfo that tells the decoder the element type for tag
     * 2.
     */
    static ArrayList<SimpleGameAppInfo> cache_appList;

    static {
        cache_appList = new ArrayList<SimpleGameAppInfo>();
        SimpleGameAppInfo appInfo = new SimpleGameAppInfo();
        cache_appList.add(appInfo);
    }

    public int ret = 0;
    public String retMsg = "success";
    public ArrayList<SimpleGameAppInfo> appList = null;

    public GetBookGamePushResponse() {
    }

    public GetBookGamePushResponse(int retValue, String retMsgValue, ArrayList<SimpleGameAppInfo> appListValue) {
        this.ret = retValue;
        this.retMsg = retMsgValue;
        this.appList = appListValue;
    }

    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.ret, 0);
        if (this.retMsg != null)
            outputStream.write(this.retMsg, 1);
        if (this.appList != null)
            outputStream.write(this.appList, 2);
    }

    public void readFrom(JceInputStream inputStream) {
        // Passing the current ret as the fallback keeps 0 when tag 0 is missing.
        this.ret = inputStream.read(this.ret, 0, false);
        this.retMsg = inputStream.readString(1, false);
        this.appList = ((ArrayList) inputStream.read(cache_appList, 2, false));
    }
}

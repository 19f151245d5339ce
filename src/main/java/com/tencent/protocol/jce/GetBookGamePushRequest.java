/*
 * Requests data for a list of app ids, sent as an optional JCE list at tag 0. An instance whose
 * list is null writes nothing at all, and readFrom accepts a message that lacks the tag.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetBookGamePushRequest extends JceStruct {

    /**
     * Template whose single zero Long tells the decoder the elements are 64-bit integers.
     */
    static ArrayList<Long> cache_appIdList;

    static {
        cache_appIdList = new ArrayList<Long>();
        Long appId = Long.valueOf(0L);
        cache_appIdList.add(appId);
    }

    public ArrayList<Long> appIdList = null;

    public GetBookGamePushRequest() {
    }

    public GetBookGamePushRequest(ArrayList<Long> appIdListValue) {
        this.appIdList = appIdListValue;
    }

    public void writeTo(JceOutputStream outputStream) {
        if (this.appIdList != null)
            outputStream.write(this.appIdList, 0);
    }

    public void readFrom(JceInputStream inputStream) {
        // The cast is unchecked; the element type comes from the template.
        this.appIdList = ((ArrayList) inputStream.read(cache_appIdList, 0, false));
    }
}

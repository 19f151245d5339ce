/*
 * Replies by mapping each package name to its list of TagMap entries, along with a return code and
 * a message, under JCE tags 0 to 2. The code and the map are written unconditionally and read as
 * required. The message is optional: it is skipped on write when null, is read with readString,
 * and starts as "success" in a new instance.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GetApplicationTagBatchResponse extends JceStruct {
    /**
     * Template map with one empty-string key mapped to a one-element list. It tells the decoder
     * the key type, that each value is a list, and the element type TagMap.
     */
    static Map<String, ArrayList<TagMap>> cache_mpAppTagList;

    static {
        cache_mpAppTagList = new HashMap<String, ArrayList<TagMap>>();
        ArrayList tagList = new ArrayList();
        TagMap tagInfo = new TagMap();
        tagList.add(tagInfo);
        String key = "";
        cache_mpAppTagList.put(key, tagList);
    }

    public int ret = 0;
    public String retMsg = "success";
    public Map<String, ArrayList<TagMap>> mpAppTagList = null;

    public GetApplicationTagBatchResponse() {
    }

    public GetApplicationTagBatchResponse(int retValue, String retMsgValue, Map<String, ArrayList<TagMap>> mpAppTagListValue) {
        this.ret = retValue;
        this.retMsg = retMsgValue;
        this.mpAppTagList = mpAppTagListValue;
    }

    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.ret, 0);
        if (this.retMsg != null)
            outputStream.write(this.retMsg, 1);
        // The map is written without a null check, so it must be set before writeTo.
        outputStream.write(this.mpAppTagList, 2);
    }

    public void readFrom(JceInputStream inputStream) {
        this.ret = inputStream.read(this.ret, 0, true);
        this.retMsg = inputStream.readString(1, false);
        // With the required flag set, a missing tag 2 makes decoding fail instead of leaving the
        // map null.
        this.mpAppTagList = ((Map) inputStream.read(cache_mpAppTagList, 2, true));
    }
}

/*
 * Response for a paged game list under tags 0 to 4: a return code, an int hasNext flag, a map from
 * integer keys to strings, a list of SimpleGameAppInfo and an opaque cursor. The two ints are
 * always written. The map, list and cursor are each skipped when null. readFrom treats every tag
 * as optional, so absent ints keep their current values and an absent map, list or cursor decodes
 * as null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GetTencentGameListResponse extends JceStruct {
    static ArrayList<SimpleGameAppInfo> cache_appList;
    static byte[] cache_contextData;
    static Map<Integer, String> cache_tabInfo;
    public ArrayList<SimpleGameAppInfo> appList;
    public byte[] contextData;
    public int hasNext;
    public int ret;
    public Map<Integer, String> tabInfo;

    static {
        // The static block fills one prototype per container tag. The map with key 0 and an empty
        // string only types tag 2 as Integer to String for the decoder.
        cache_tabInfo = new HashMap();
        cache_tabInfo.put(Integer.valueOf(0), "");
        cache_appList = new ArrayList<>();
        cache_appList.add(new SimpleGameAppInfo());
        cache_contextData = new byte[1];
        cache_contextData[0] = 0;
    }

    public GetTencentGameListResponse() {
        this.ret = 0;
        this.hasNext = 0;
        this.tabInfo = null;
        this.appList = null;
        this.contextData = null;
    }

    public GetTencentGameListResponse(int ret, int hasNext, Map<Integer, String> tabInfo, ArrayList<SimpleGameAppInfo> appList, byte[] contextData) {
        this.ret = 0;
        this.hasNext = 0;
        this.tabInfo = null;
        this.appList = null;
        this.contextData = null;
        this.ret = ret;
        this.hasNext = hasNext;
        this.tabInfo = tabInfo;
        this.appList = appList;
        this.contextData = contextData;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        jceOutputStream.write(this.hasNext, 1);
        if (this.tabInfo != null) {
            jceOutputStream.write(this.tabInfo, 2);
        }
        if (this.appList != null) {
            jceOutputStream.write(this.appList, 3);
        }
        // The cursor is written last, under tag 4, after the list. Its tag number, not its
        // position, is what the reader matches.
        if (this.contextData != null) {
            jceOutputStream.write(this.contextData, 4);
        }
    }

    /**
     * Reads go in ascending tag order from 0 to 4, matching the order writeTo emits them. The
     * decoder finds each tag by scanning forward through the struct.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.ret = jceInputStream.read(this.ret, 0, false);
        this.hasNext = jceInputStream.read(this.hasNext, 1, false);
        this.tabInfo = (Map) jceInputStream.read(cache_tabInfo, 2, false);
        this.appList = (ArrayList) jceInputStream.read(cache_appList, 3, false);
        this.contextData = (byte[]) jceInputStream.read(cache_contextData, 4, false);
    }
}

/*
 * Page of recommended games under tags 0 to 3: a return code, an int hasNext flag, an opaque
 * cursor and a list of SimpleGameAppInfo. The two ints are always written; the cursor and the list
 * are skipped when null. Every tag is optional on read, so absent ints keep their current values
 * and an absent cursor or list comes back as null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetRecommendListResponse extends JceStruct {
    static ArrayList<SimpleGameAppInfo> cache_appList;
    /**
     * Byte-array prototype that, like cache_appList, exists only to give the decoder the type for
     * its tag.
     */
    static byte[] cache_pageContext;
    public ArrayList<SimpleGameAppInfo> appList;
    public int hasNext;
    public byte[] pageContext;
    public int ret;

    static {
        cache_pageContext = new byte[1];
        cache_pageContext[0] = 0;
        cache_appList = new ArrayList<>();
        cache_appList.add(new SimpleGameAppInfo());
    }

    public GetRecommendListResponse() {
        this.ret = 0;
        this.hasNext = 0;
        this.pageContext = null;
        this.appList = null;
    }

    public GetRecommendListResponse(int ret, int hasNext, byte[] pageContext, ArrayList<SimpleGameAppInfo> appList) {
        this.ret = 0;
        this.hasNext = 0;
        this.pageContext = null;
        this.appList = null;
        this.ret = ret;
        this.hasNext = hasNext;
        this.pageContext = pageContext;
        this.appList = appList;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        jceOutputStream.write(this.hasNext, 1);
        if (this.pageContext != null) {
            jceOutputStream.write(this.pageContext, 2);
        }
        if (this.appList != null) {
            jceOutputStream.write(this.appList, 3);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Example: a message that carries only tag 3 leaves ret and hasNext at 0 on a fresh
        // instance and leaves pageContext null.
        this.ret = jceInputStream.read(this.ret, 0, false);
        this.hasNext = jceInputStream.read(this.hasNext, 1, false);
        // The cursor is stored exactly as received. This class never inspects its bytes.
        this.pageContext = (byte[]) jceInputStream.read(cache_pageContext, 2, false);
        this.appList = (ArrayList) jceInputStream.read(cache_appList, 3, false);
    }
}

/*
 * Response carrying one page of home-page columns plus the paging state for the next call: ret
 * (0), retMsg (1), pageContext (2), hasNext (3) and columnList (4). Every tag is optional on read.
 * writeTo always emits ret and hasNext but skips the three reference fields when they are null, so
 * a response may carry only those two values.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetOemHomePageResponse extends JceStruct {
    static byte[] cache_pageContext = new byte[1];
    /**
     * Sample list holding one OemHomePageColumnInfo, filled in the static block, that tells the
     * decoder the element type for tag 4.
     */
    static ArrayList<OemHomePageColumnInfo> cache_columnList;
    public ArrayList<OemHomePageColumnInfo> columnList = null;
    public byte hasNext = 0;
    public byte[] pageContext = null;
    public int ret = 0;
    public String retMsg = "success";

    public GetOemHomePageResponse() {
    }

    public GetOemHomePageResponse(int ret, String retMsg, byte[] pageContext, byte hasNext, ArrayList<OemHomePageColumnInfo> columnList) {
        this.ret = ret;
        this.retMsg = retMsg;
        this.pageContext = pageContext;
        this.hasNext = hasNext;
        this.columnList = columnList;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(this.ret, 0);
        if (this.retMsg != null) {
            jceoutputstream.write(this.retMsg, 1);
        }
        if (this.pageContext != null) {
            jceoutputstream.write(this.pageContext, 2);
        }
        jceoutputstream.write(this.hasNext, 3);
        if (this.columnList != null) {
            jceoutputstream.write(this.columnList, 4);
        }
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.ret = jceinputstream.read(this.ret, 0, false);
        this.retMsg = jceinputstream.readString(1, false);
        this.pageContext = (byte[]) jceinputstream.read(cache_pageContext, 2, false);
        this.hasNext = jceinputstream.read(this.hasNext, 3, false);
        this.columnList = (ArrayList) jceinputstream.read(cache_columnList, 4, false);
    }

    static {
        // The pageContext sample is a single zero byte; the decoder uses only its type.
        cache_pageContext[0] = 0;
        cache_columnList = new ArrayList<>();
        cache_columnList.add(new OemHomePageColumnInfo());
    }
}

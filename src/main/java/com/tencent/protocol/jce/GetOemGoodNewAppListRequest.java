/*
 * Carries listing parameters under JCE tags 0 to 4: a long contentType, an int sortType, a short
 * pageSize, a byte array pageContext and an int fromCase. All five fields are written in tag
 * order. Tags 0 to 3 are required on read and tag 4 is optional.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetOemGoodNewAppListRequest extends JceStruct
{
    /**
     * This one-byte array is used only as the template readFrom passes for tag 3, telling the
     * stream to read a byte array.
     */
    static byte[] cache_pageContext = (byte[]) new byte[1];
    public long contentType = 0L;
    public int sortType = 0;
    public short pageSize = 0;
    public byte[] pageContext = null;
    public int fromCase = 0;

    static
    {
        cache_pageContext[0] = 0;
    }

    public GetOemGoodNewAppListRequest()
    {
    }

    public GetOemGoodNewAppListRequest(long contentType, int sortType, short pageSize, byte[] pageContext, int fromCase)
    {
        this.contentType = contentType;
        this.sortType = sortType;
        this.pageSize = pageSize;
        this.pageContext = pageContext;
        this.fromCase = fromCase;
    }

    public void writeTo(JceOutputStream outputStream)
    {
        outputStream.write(this.contentType, 0);
        outputStream.write(this.sortType, 1);
        outputStream.write(this.pageSize, 2);
        // pageContext is written with no null check, so it should be set before writing.
        outputStream.write(this.pageContext, 3);
        outputStream.write(this.fromCase, 4);
    }

    public void readFrom(JceInputStream inputStream)
    {
        this.contentType = inputStream.read(this.contentType, 0, true);
        this.sortType = inputStream.read(this.sortType, 1, true);
        this.pageSize = inputStream.read(this.pageSize, 2, true);
        this.pageContext = ((byte[])inputStream.read(cache_pageContext, 3, true));
        this.fromCase = inputStream.read(this.fromCase, 4, false);
    }
}

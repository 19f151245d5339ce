/*
 * Carries two paging ints, startIndex and pageSize, as JCE tags 0 and 1. Both are written
 * unconditionally and both are required on read, so input missing either one is rejected.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetOemBrandAppListRequest extends JceStruct
{
    public int startIndex = 0;
    public int pageSize = 0;

    public GetOemBrandAppListRequest()
    {
    }

    public GetOemBrandAppListRequest(int startIndex, int pageSize)
    {
        this.startIndex = startIndex;
        this.pageSize = pageSize;
    }

    public void writeTo(JceOutputStream outputStream)
    {
        outputStream.write(this.startIndex, 0);
        outputStream.write(this.pageSize, 1);
    }

    public void readFrom(JceInputStream inputStream)
    {
        this.startIndex = inputStream.read(this.startIndex, 0, true);
        this.pageSize = inputStream.read(this.pageSize, 1, true);
    }
}

/*
 * Wraps a single int reqType, its only field, serialized under JCE tag 0. readFrom marks that tag
 * as required, so input without it is rejected.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetNewCategoryListRequest extends JceStruct
{
    public int reqType = 0;

    public GetNewCategoryListRequest()
    {
    }

    public GetNewCategoryListRequest(int reqType)
    {
        this.reqType = reqType;
    }

    public void writeTo(JceOutputStream outputStream)
    {
        outputStream.write(this.reqType, 0);
    }

    public void readFrom(JceInputStream inputStream)
    {
        this.reqType = inputStream.read(this.reqType, 0, true);
    }
}

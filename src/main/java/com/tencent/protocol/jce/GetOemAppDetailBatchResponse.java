/*
 * Pairs an int status with a map from String keys to OemADAppDetail values, serialized under JCE
 * tags 0 and 1. Both tags are required when read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.HashMap;
import java.util.Map;

public final class GetOemAppDetailBatchResponse extends JceStruct
{
    static Map<String, OemADAppDetail> cache_mpRes;
    public int ret = 0;
    public Map<String, OemADAppDetail> mpRes = null;

    /**
     * The template map holds one entry so the stream knows both the String key type and the
     * OemADAppDetail value type for tag 1.
     */
    static
    {
        cache_mpRes = new HashMap();
        cache_mpRes.put("", new OemADAppDetail());
    }

    public GetOemAppDetailBatchResponse()
    {
    }

    public GetOemAppDetailBatchResponse(int ret, Map<String, OemADAppDetail> mpRes)
    {
        this.ret = ret;
        this.mpRes = mpRes;
    }

    public void writeTo(JceOutputStream outputStream)
    {
        outputStream.write(this.ret, 0);
        outputStream.write(this.mpRes, 1);
    }

    public void readFrom(JceInputStream inputStream)
    {
        this.ret = inputStream.read(this.ret, 0, true);
        this.mpRes = ((Map)inputStream.read(cache_mpRes, 1, true));
    }
}

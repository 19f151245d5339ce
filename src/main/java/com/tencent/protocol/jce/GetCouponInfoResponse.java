/*
 * Holds an int status code, a message string and an int flag named exist, and converts them to and
 * from the JCE tagged binary format under tags 0, 1 and 2. All three tags are optional when read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetCouponInfoResponse extends JceStruct
{
    public int ret = 0;
    public String retMsg = "success";
    public int exist = 0;

    public GetCouponInfoResponse()
    {
    }

    public GetCouponInfoResponse(int ret, String retMsg, int exist)
    {
        this.ret = ret;
        this.retMsg = retMsg;
        this.exist = exist;
    }

    public void writeTo(JceOutputStream outputStream)
    {
        outputStream.write(this.ret, 0);
        // A null message is left out of the stream entirely rather than written under tag 1.
        if (this.retMsg != null)
            outputStream.write(this.retMsg, 1);
        outputStream.write(this.exist, 2);
    }

    public void readFrom(JceInputStream inputStream)
    {
        this.ret = inputStream.read(this.ret, 0, false);
        this.retMsg = inputStream.readString(1, false);
        this.exist = inputStream.read(this.exist, 2, false);
    }
}

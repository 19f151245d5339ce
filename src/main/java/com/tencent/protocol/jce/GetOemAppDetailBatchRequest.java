/*
 * Carries a list of OemChannelAppKey entries plus an SDK version code and an interface name,
 * serialized under JCE tags 0, 1 and 2. The list is the only required tag on read and is written
 * without a null check. The name is skipped on write when it is null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetOemAppDetailBatchRequest extends JceStruct
{
    /**
     * This shared template list holds one default OemChannelAppKey and is passed to the stream for
     * tag 0 to give the element type.
     */
    static ArrayList<OemChannelAppKey> cache_chAppKeyList;
    public ArrayList<OemChannelAppKey> chAppKeyList = null;
    public int sdkVersionCode = 0;
    public String lastInterfaceName = "";

    static
    {
        cache_chAppKeyList = new ArrayList();
        cache_chAppKeyList.add(new OemChannelAppKey());
    }

    public GetOemAppDetailBatchRequest()
    {
    }

    public GetOemAppDetailBatchRequest(ArrayList<OemChannelAppKey> chAppKeyList, int sdkVersionCode, String lastInterfaceName)
    {
        this.chAppKeyList = chAppKeyList;
        this.sdkVersionCode = sdkVersionCode;
        this.lastInterfaceName = lastInterfaceName;
    }

    public void writeTo(JceOutputStream outputStream)
    {
        outputStream.write(this.chAppKeyList, 0);
        outputStream.write(this.sdkVersionCode, 1);
        if (this.lastInterfaceName != null)
            outputStream.write(this.lastInterfaceName, 2);
    }

    public void readFrom(JceInputStream inputStream)
    {
        this.chAppKeyList = ((ArrayList)inputStream.read(cache_chAppKeyList, 0, true));
        this.sdkVersionCode = inputStream.read(this.sdkVersionCode, 1, false);
        this.lastInterfaceName = inputStream.readString(2, false);
    }
}

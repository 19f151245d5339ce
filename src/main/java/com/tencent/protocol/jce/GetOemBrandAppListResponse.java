/*
 * Holds a status, a list of OemSimpleAppInfo, two ints (refIndex and hasNext) and three strings
 * (imgUrl, title, shortDesc), serialized under JCE tags 0 to 6. The first four tags are always
 * written and are required on read. The three strings are optional and are omitted from the output
 * when null. Keeping tag numbers identical in writeTo and readFrom is what lets an instance
 * written here be read back.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetOemBrandAppListResponse extends JceStruct
{
    /**
     * This template list holds one default OemSimpleAppInfo and is passed for tag 1 so the stream
     * knows the element type.
     */
    static ArrayList<OemSimpleAppInfo> cache_appList;
    public int ret = 0;
    public ArrayList<OemSimpleAppInfo> appList = null;
    public int refIndex = 0;
    public int hasNext = 0;
    public String imgUrl = "";
    public String title = "";
    public String shortDesc = "";

    static
    {
        cache_appList = new ArrayList();
        cache_appList.add(new OemSimpleAppInfo());
    }

    public GetOemBrandAppListResponse()
    {
    }

    public GetOemBrandAppListResponse(int ret, ArrayList<OemSimpleAppInfo> appList, int refIndex, int hasNext, String imgUrl, String title, String shortDesc)
    {
        this.ret = ret;
        this.appList = appList;
        this.refIndex = refIndex;
        this.hasNext = hasNext;
        this.imgUrl = imgUrl;
        this.title = title;
        this.shortDesc = shortDesc;
    }

    public void writeTo(JceOutputStream outputStream)
    {
        outputStream.write(this.ret, 0);
        outputStream.write(this.appList, 1);
        outputStream.write(this.refIndex, 2);
        outputStream.write(this.hasNext, 3);
        if (this.imgUrl != null)
            outputStream.write(this.imgUrl, 4);
        if (this.title != null)
            outputStream.write(this.title, 5);
        if (this.shortDesc != null)
            outputStream.write(this.shortDesc, 6);
    }

    public void readFrom(JceInputStream inputStream)
    {
        this.ret = inputStream.read(this.ret, 0, true);
        this.appList = ((ArrayList)inputStream.read(cache_appList, 1, true));
        this.refIndex = inputStream.read(this.refIndex, 2, true);
        this.hasNext = inputStream.read(this.hasNext, 3, true);
        this.imgUrl = inputStream.readString(4, false);
        this.title = inputStream.readString(5, false);
        this.shortDesc = inputStream.readString(6, false);
    }
}

/*
 * Pairs an int status with a list of HostBannerInfo items for JCE serialization, with the status
 * under tag 0 and the list under tag 1. Both tags are required when read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetHostBannerInfoBySceneResponse extends JceStruct
{
    static ArrayList<HostBannerInfo> cache_bannerInfoList;
    public int ret = 0;
    public ArrayList<HostBannerInfo> bannerInfoList = null;

    /**
     * Seeds the shared template list with one default HostBannerInfo, which readFrom passes to the
     * stream so it knows the element type for tag 1.
     */
    static
    {
        cache_bannerInfoList = new ArrayList();
        cache_bannerInfoList.add(new HostBannerInfo());
    }

    public GetHostBannerInfoBySceneResponse()
    {
    }

    public GetHostBannerInfoBySceneResponse(int ret, ArrayList<HostBannerInfo> bannerInfoList)
    {
        this.ret = ret;
        this.bannerInfoList = bannerInfoList;
    }

    public void writeTo(JceOutputStream outputStream)
    {
        outputStream.write(this.ret, 0);
        outputStream.write(this.bannerInfoList, 1);
    }

    public void readFrom(JceInputStream inputStream)
    {
        this.ret = inputStream.read(this.ret, 0, true);
        this.bannerInfoList = ((ArrayList)inputStream.read(cache_bannerInfoList, 1, true));
    }
}

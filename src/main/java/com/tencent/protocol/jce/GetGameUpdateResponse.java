/*
 * Pairs an int status with a list of GameUpdateInfo entries and serializes them under JCE tags 0
 * and 1. Both tags are read as required, so readFrom rejects input that lacks either one.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetGameUpdateResponse extends JceStruct
{
    /**
     * One default GameUpdateInfo acts as the element-type template that readFrom hands to the
     * stream for tag 1.
     */
    static ArrayList<GameUpdateInfo> cache_appUpdateInfoList = new ArrayList();
    public int ret = 0;
    public ArrayList<GameUpdateInfo> appUpdateInfoList = null;

    static
    {
        cache_appUpdateInfoList.add(new GameUpdateInfo());
    }

    public GetGameUpdateResponse()
    {
    }

    public GetGameUpdateResponse(int ret, ArrayList<GameUpdateInfo> appUpdateInfoList)
    {
        this.ret = ret;
        this.appUpdateInfoList = appUpdateInfoList;
    }

    public void writeTo(JceOutputStream outputStream)
    {
        outputStream.write(this.ret, 0);
        outputStream.write(this.appUpdateInfoList, 1);
    }

    public void readFrom(JceInputStream inputStream)
    {
        this.ret = inputStream.read(this.ret, 0, true);
        this.appUpdateInfoList = ((ArrayList)inputStream.read(cache_appUpdateInfoList, 1, true));
    }
}

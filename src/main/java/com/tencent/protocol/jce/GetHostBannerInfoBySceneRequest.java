/*
 * Wraps a single int scene value serialized under JCE tag 0. readFrom treats the tag as optional
 * and falls back to the current value, which is 0 for a new instance, when the tag is absent.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetHostBannerInfoBySceneRequest extends JceStruct
{
    public int scene = 0;

    public GetHostBannerInfoBySceneRequest()
    {
    }

    public GetHostBannerInfoBySceneRequest(int scene)
    {
        this.scene = scene;
    }

    public void writeTo(JceOutputStream outputStream)
    {
        outputStream.write(this.scene, 0);
    }

    public void readFrom(JceInputStream inputStream)
    {
        this.scene = inputStream.read(this.scene, 0, false);
    }
}

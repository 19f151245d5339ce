/*
 * Turns raw response bytes into a JceStruct for a given request, or into a PkgRsp.
 */
package com.tencent.basemodule.network;

import com.qq.taf.jce.JceStruct;
import com.tencent.protocol.jce.PkgRsp;

/**
 * 编码解码器接口
 */
public interface ProtocolCodec {

    /**
     * 将响应数据解析为JceStruct结构
     */
    JceStruct decodeStruct(JceStruct reqStruct, byte[] pkgRspData);

    /**
     * Parses the whole response package, as opposed to decodeStruct, which decodes one request's
     * response body.
     */
    PkgRsp parsePkgRsp(byte[] pkgRspData);

}

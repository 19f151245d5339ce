/*
 * Pairs one command's request struct with its decoded response, its per-command error code and its
 * command id.
 */
package com.tencent.basemodule.network.cssecurity;

import com.qq.taf.jce.JceStruct;

/**
 * 单个命令的请求与返回结果。
 */
public class ResponseItem {
    public JceStruct requestStruct;
    public JceStruct responseStruct;
    /**
     * Starts as the transport code from buildResultList and is replaced by the server's
     * per-command ret when an answer matches.
     */
    public int errorCode;
    
    /**
     * 命令字
     */
    public int cmdId;
}

/*
 * Holds the state of one CS request between sending and its answer: callback, wire request,
 * command ids, decoder, retry count and start time. The security manager fills it, keys it by
 * requestSeq and reads it back when a response, timeout or auth event arrives.
 */
package com.tencent.basemodule.network.cssecurity;

import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.network.net.NetServiceRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 等待返回的请求。
 */
public class PendingRequest {
    
    /**
     * Receives the raw result through onHttpProtocolRequestFinish or
     * onKeepAliveProtocolRequestFinish. removeRequest clears it for auth requests, so their
     * results reach no listener.
     */
    public HttpRequestCallback listener;
    public NetServiceRequest request;
    /**
     * Copied from request.isKeepAlive; keep-alive requests are answered through
     * handleKeepAliveResponse instead of handleResponse.
     */
    public boolean isKeepAliveTask = false;
    /**
     * 请求列表。
     */
    public List<JceStruct> structs;
    
    /**
     * 重试次数。
     */
    public int retryCount = 0;
    
    /**
     * 用于计算超时。以 ms 为单位的时间戳。
     */
    public long startTime = 0;
    /**
     * 标记这个请求的唯一ID序号。
     */
    public int requestSeq = 0;
    /**
     * 是否是鉴权请求，
     */
    public boolean isAuthRequest = false;
    
    /**
     * 命令字。
     */
    public List<Integer> cmdIds = new ArrayList<Integer>();
    
    /**
     * 命令字白名单过滤器
     */
    public CmdFilter cmdFilter;
    
    /**
     * 响应解码器。
     */
    public com.tencent.basemodule.network.ProtocolCodec sendOptions;
    
    /**
     * 请求的优先级。
     */
    public byte priority;
    
    /**
     * 请求标记。
     */
    public String tag;
}

/*
 * Base for a request that runs as a Runnable on ProtocolManager's pool and reports back through
 * notifyListener. ProtocolManager fills the public fields (host, headers via bindHosts, cmds,
 * request, codec, listener) before submitting, and on retry changes host, useOnlineHost and
 * retryStartTime on this same object and submits it again. Subclasses do the network work and call
 * notifyListener with the outcome, which forwards the request id, cmds and retryStartTime to the
 * listener. The report helpers send channel statistics to NetworkEnvironment.
 */
package com.tencent.basemodule.network;

import com.tencent.basemodule.network.environment.NetworkEnvironment;
import com.tencent.protocol.jce.JceCmd;
import com.tencent.protocol.jce.Net;
import com.tencent.protocol.jce.Request;
import com.tencent.protocol.jce.Response;
import com.tencent.protocol.jce.RspHead;
import com.tencent.protocol.jce.StatCSChannelData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map.Entry;
import java.util.Set;

import org.apache.http.client.methods.HttpPost;

/**
 * 封装网络请求任务，实现Runnable接口，可由通用线程池执行
 */
public abstract class RequestTask implements Runnable {

    /**
     * 最后一次请求失败的错误码
     */
    public int lastErrorCode = -1;

    /**
     * 预置链接的域名
     */
    public String host;

    /*
    * CS业务场景
    * */
    public byte sceneFlag = 4;

    /**
     * 访问失败，已重试了多少次
     */
    public int retryCount = 0;

    /**
     * ProtocolManager sets this to its HTTP listener; notifyListener does nothing while it is
     * null.
     */
    public NetworkCallback listener;

    public ProtocolCodec codec;

    /**
     * 访问命令字集合
     */
    public List<Integer> cmds;

    /**
     * 重试使用的IP列表
     */
    public List<String> attemptIps = new ArrayList<String>(3);

    /**
     * 重试过程中需要记录的信息
     */
    public List<String> failureLog = new ArrayList<String>(3);

    public Request request;

    /**
     * NetworkCallback需要的seq
     */
    public int requestId;

    /**
     * Copied from the ConnectionInfo by bindHosts and reported in reportResult.
     */
    public Net net;

    public boolean keepAlive; // keepAlive或HttpTransport

    /**
     * Package-private; set by ProtocolManager before the fifth legacy attempt and read by
     * bindHosts to add X-Online-Host.
     */
    boolean useOnlineHost = false;

    /**
     * 记录最后一次发包的时间
     */
    public long lastSentTime = 0;

    /**
     * Fixed at construction and kept across retries, so the maxWaitDuration check counts from the
     * first attempt.
     */
    public final long createTime = System.currentTimeMillis();

    /**
     * Starts equal to createTime and is reset by ProtocolManager before each retry; it is the
     * start time given to the listener and to reports.
     */
    public long retryStartTime = createTime;

    /**
     * 取消请求时由ProtocolManager调用
     */
    public abstract void execute();

    /**
     * Returns an empty string for null or empty input; otherwise the converted command names
     * joined by commas, e.g. two commands give "A,B".
     */
    public String cmdsToString(List<Integer> cmdList) {
        StringBuilder builder = new StringBuilder();
        String cmds = "";
        if (cmdList != null && cmdList.size() > 0) {
            for (int cmdint : cmdList) {
                if (builder.length() != 0) {
                    builder.append(",");
                }
                builder.append(JceCmd.convert(cmdint));
            }
            cmds = builder.toString();
        }
        return cmds;
    }

    /**
     * 添加Headers
     */
    public void addHeaders(HttpPost method, HashMap<String, String> headers) {

        if (method != null && headers != null) {
            Set<Entry<String, String>> entrys = headers.entrySet();
            Iterator<Entry<String, String>> iter = entrys.iterator();
            while (iter.hasNext()) {
                Entry<String, String> entry = iter.next();
                method.addHeader(
                        entry.getKey().toString(), entry.getValue().toString());
            }
        }
    }

    /**
     * 网络访问操作结束，通知监听者
     */
    protected void notifyListener(int resultCode, Exception e, RspHead rsp, Response response) {

        if (listener != null) {
            listener.onResult(
                    requestId, resultCode, request, rsp, response, retryStartTime, e, cmds);
        }
    }

    /**
     * Records that a request was sent, with extra text such as "requestId: 12;".
     */
    public void reportRequest(int requestId, int mRequestId) {
        StatCSChannelData statCSChannelData = new StatCSChannelData();
        statCSChannelData.layerType = 3;
        statCSChannelData.behaviorType = 1;
        statCSChannelData.behavior = 1;
        statCSChannelData.requestId = requestId;
        StringBuilder builder = new StringBuilder();
        builder.append("requestId: ").append(mRequestId).append(";");
        statCSChannelData.extra = builder.toString();
        NetworkEnvironment.getInstance().onChannelData(statCSChannelData);
    }

    /**
     * Extra text lists the retry type, count and id in order, e.g. "type: 1;ret: 2;requestId:
     * 12;".
     */
    public void reportRetry(int requestId, int mRequestId, int retryCount, byte cgiRetryType) {
        StatCSChannelData statCSChannelData = new StatCSChannelData();
        statCSChannelData.layerType = 4;
        statCSChannelData.behaviorType = 5;
        statCSChannelData.behavior = 7;
        statCSChannelData.requestId = requestId;
        StringBuilder builder = new StringBuilder();
        builder.append("type: ").append(cgiRetryType).append(";");
        builder.append("ret: ").append(retryCount).append(";");
        builder.append("requestId: ").append(mRequestId).append(";");
        statCSChannelData.extra = builder.toString();
        NetworkEnvironment.getInstance().onChannelData(statCSChannelData);
    }
}

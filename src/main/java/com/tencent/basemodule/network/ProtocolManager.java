/*
 * Queues JCE requests onto a ten-thread pool as HTTP tasks and decides, when each task reports
 * back, whether to retry it or hand the outcome to the caller. sendRequest asks createTask for a
 * task bound to the host chosen for the request's first command, stores it with its callback in
 * pendingRequests under the request id, and submits it. A finished task calls httpListener, which
 * removes the entry and then either puts it back and resubmits the same task, or reports the
 * result and invokes the ResponseCallback. cancelRequest removes the entry first, so a later
 * completion for that id finds nothing and returns without a callback.
 */
package com.tencent.basemodule.network;

import android.os.SystemClock;

import com.tencent.basemodule.network.environment.NetworkEnvironment;
import com.tencent.basemodule.network.environment.model.ApiInvokingInfo;
import com.tencent.basemodule.network.environment.model.ConnectionInfo;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.NamedThreadFactory;
import com.tencent.protocol.jce.FlexPushInfo;
import com.tencent.protocol.jce.Request;
import com.tencent.protocol.jce.Response;
import com.tencent.protocol.jce.RspHead;
import com.tencent.protocol.jce.StatCSChannelData;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 封装网络访问功能，重试逻辑也在此类中处理
 */
public class ProtocolManager {
    /**
     * Shared instance, created lazily by getInstance.
     */
    public static ProtocolManager instance;

    /**
     * Listener set on every task built by createTask; runs on whatever thread the task reports
     * from, and each call both consumes the pending entry and may block that thread during a
     * retry.
     */
    private NetworkCallback httpListener = new NetworkCallback() {
        @Override
        public void onResult(int requestId, int errCode, Request request, RspHead rsp, Response response, long startTime, Exception exception, List<Integer> cmds) {
            int firstCmd = getFirstCmd(cmds);
            LogUtils.logWithCaller("---trace---", "ProtocolManager mHttpClientListener onNetWorkFinish: cmds:" + cmds + ",errCode" + errCode);
            // Codes from -827 to -820 inclusive are sent to the environment statistics together
            // with the start time and first command.
            if (errCode >= -827 && errCode <= -820) {
                NetworkEnvironment.getInstance().reportStat(errCode == 0, startTime, firstCmd);
            }

            // Removing the entry here means a cancelled request, whose entry cancelRequest already
            // removed, ends at the null check below with no callback.
            PendingRequest httpRequest = pendingRequests.remove(requestId);
            if (httpRequest == null || httpRequest.task == null) {
                return;
            }

            RequestTask requestTask = httpRequest.task;

            // createTime is set once when the task is built and retries reuse the task, so this
            // measures from the first attempt: with the default maxWaitDuration of 20000 ms, a
            // request built 21 s ago gets its result delivered with no further retry.
            if ((int) (System.currentTimeMillis() - requestTask.createTime) >= RetryConfig.getInstance().config.maxWaitDuration) {
                if (NetworkEnvironment.getInstance().isLogEnabled()) {
                    reportError(requestId, errCode, exception, requestTask);
                }
                reportResult(errCode, exception, requestTask, false);
                ResponseCallback cb = httpRequest.callback;
                cb.onRspHead(rsp);
                cb.onResponse(requestId, errCode, request, response);
                return;
            }

            boolean needRetry = false;
            // retryCount is only read here, never changed, so the limits below depend on the task
            // itself counting its attempts.
            if (NetworkUtil.isLegacyRetryMode()) {
                // HTTP 401 to 499 and codes -827 to -822 retry, at most 5 times.
                if ((errCode > 400 && errCode < 500 ||
                        (errCode <= -822 && errCode >= -827)) && requestTask.retryCount < 5) {
                    needRetry = true;
                    // Setting the flag before bindHosts runs below makes the rebuilt headers for
                    // this attempt include X-Online-Host.
                    if (requestTask.retryCount == 4) {
                        requestTask.useOnlineHost = true;
                    }
                }
            } else if (RetryConfig.getInstance().isNewRetryEnabled()) { //通过设置决定是否启用新的重试机制
                //对于条件满足的触发重试，不满足条件的直接走回调逻辑。
                if (requestTask.retryCount < RetryConfig.getInstance().config.maxRetryCount &&
                        (errCode <= -822 && errCode >= -827)) {
                    // Under the new mode only codes -827 to -822 retry, and the limit comes from
                    // the configured maxRetryCount rather than a fixed 5.
                    needRetry = true;
                }
            }

            if (needRetry) {
                String attemptedHost = requestTask.host;
                requestTask.retryStartTime = System.currentTimeMillis();
                // The host is looked up again for the same first command; if none is found the
                // task keeps its previous host and headers.
                ConnectionInfo host = NetworkEnvironment.getInstance().getNetInfo(firstCmd);
                if (host != null &&
                        requestTask instanceof HttpRequestTask) {
                    bindHosts(host, (HttpRequestTask) requestTask);
                    requestTask.host = host.url;
                }


                // Defaults are 2000 ms with a network and 3000 ms without, as set by
                // RetryConfig.applyConfig.
                long retryInterval = RetryConfig.getInstance().config.retryInterval;
                if (!NetworkUtil.isNetworkAvailable()) {//无网下，使用无网重试间隔
                    retryInterval = RetryConfig.getInstance().config.noNetworkRetryInterval;
                }

                requestTask.failureLog.add(errCode + ": " + attemptedHost);
                // This sleep blocks the current thread for the whole interval before the task is
                // resubmitted.
                SystemClock.sleep(retryInterval);

                // 把request还回map
                pendingRequests.put(requestId, httpRequest);
                // The same task object is run again, keeping its createTime, failureLog and
                // counters.
                executor.submit(requestTask);
            } else {
                if (NetworkEnvironment.getInstance().isLogEnabled()) {
                    reportError(requestId, errCode, exception, requestTask);
                }
                reportResult(errCode, exception, requestTask, false);

                ResponseCallback cb = httpRequest.callback;
                cb.onRspHead(rsp);
                cb.onResponse(requestId, errCode, request, response);
            }


        }
    };

    /**
     * Handles keep-alive results by passing raw body bytes to onRawResponse instead of a decoded
     * Response, and never retries.
     */
    private NetworkCallback keepAliveListener = new NetworkCallback() {
        @Override
        public void onResult(int requestId, int errCode, Request request, RspHead rsp, Response response, long startTime, Exception e, List<Integer> cmds) {
            LogUtils.logWithCaller("ProtocolManager", "KeepAliveNetWorkTask onNetWorkFinish " + "requestSeg" + requestId + " errCode:" + errCode + " " + "cmds:" + cmds);
            LogUtils.logWithCaller("---trace---", "ProtocolManager mKeepAliveClientListener onNetWorkFinish: " + "requestSeq:" + requestId + "," + "cmds:" + cmds + "," + "errCode" + errCode);

            PendingRequest httpRequest = pendingRequests.remove(requestId);
            if (httpRequest == null || httpRequest.task == null) {
                return;
            }

            ResponseCallback callback = httpRequest.callback;
            if (errCode == 0) {
                callback.onRawResponse(requestId, errCode, request, response != null ? response.body : null);
            } else {
                // Codes from -286 to -1 are all reported as -927; for example -100 becomes -927
                // while -300 is passed on unchanged.
                if (errCode > -287 && errCode < 0) {
                    callback.onRawResponse(requestId, -927, null, null);
                } else {
                    callback.onRawResponse(requestId, errCode, null, null);
                }
            }

            RequestTask requestTask = httpRequest.task;
            if (NetworkEnvironment.getInstance().isLogEnabled()) {
                reportError(requestId, errCode, e, requestTask);
            }
            // The error report and result report come after the callback here, whereas
            // httpListener reports before calling back.
            reportResult(errCode, e, requestTask, true);
        }
    };

    /**
     * Supplies the HTTP client handed to each task that createTask builds.
     */
    public HttpClientHolder streamFactory = new HttpClientHolder();

    /**
     * Ten worker threads run both first attempts and resubmitted retries.
     */
    protected ExecutorService executor = Executors.newFixedThreadPool(10, new NamedThreadFactory("protocalManager"));
    // 发送前put，完成或取消后remove
    protected ConcurrentHashMap<Integer, PendingRequest> pendingRequests = new ConcurrentHashMap<Integer, PendingRequest>();

    /**
     * Synchronized so concurrent first calls still create only one instance.
     */
    public static synchronized ProtocolManager getInstance() {
        if (instance == null) {
            instance = new ProtocolManager();
        }
        return instance;
    }

    /**
     * Removing the entry is what stops delivery: once gone, the listener returns early for this
     * seq. execute is then called on the task, which RequestTask documents as the cancel hook.
     */
    public void cancelRequest(int seq) {
        PendingRequest hr = pendingRequests.remove(seq);
        if (hr != null) {
            hr.task.execute();
        }
    }

    /**
     * 将请求加入执行队列
     *
     * @param requestId     请求ID
     * @param request       JCE请求对象
     * @param cmds          CMD列表，可调用JceCmd.convert(int cmd)转换成cmd字符串标识
     * @param callback      响应回调
     * @param codec         JCE序列化类
     * @param sceneFlag     业务场景
     * @param funId         调用方标示
     * @param isKeepAlive   是否为keepAlive任务
     */
    public int sendRequest(int requestId,
                           Request request,
                           List<Integer> cmds,
                           ResponseCallback callback,
                           ProtocolCodec codec,
                           byte sceneFlag,
                           String funId,
                           boolean isKeepAlive) {

        LogUtils.logWithCaller("---trace---", "ProtocolManager sendRequest2: " + "requestSeq:" + requestId + "isKeepAliveTask");
        // -1 is returned when the request is null or no task could be built; otherwise the task's
        // request id is returned.
        int ret = -1;
        if (request == null) {
            return ret;
        }
        // 创建网络任务
        RequestTask requestTask = createTask(requestId, request, cmds, codec, sceneFlag, funId, isKeepAlive);
        // createTask returns null when the environment has no ConnectionInfo for the first
        // command.
        if (requestTask == null) {
            return ret;
        }
        PendingRequest httpRequest = new PendingRequest();
        httpRequest.callback = callback;
        httpRequest.task = requestTask;
        // The entry must be in the map before the task runs, since the listener removes it on
        // completion.
        pendingRequests.put(requestTask.requestId, httpRequest);
        try {
            ret = requestTask.requestId;
        } finally {
            executor.submit(requestTask);
        }

        return ret;
    }

    /**
     * 创建网络连接任务
     */
    public RequestTask createTask(int requestId,
                                  Request request,
                                  List<Integer> cmds,
                                  ProtocolCodec codec,
                                  byte sceneType,
                                  String funId,
                                  boolean isKeepAlive) {
        // Only a single-command list selects a specific host; anything else uses the default
        // command 1000.
        int cmdId = getFirstCmd(cmds);
        ConnectionInfo host = NetworkEnvironment.getInstance().getNetInfo(cmdId);
        if (host == null) {
            return null;
        }

        RequestTask requestTask = null;
        {
            LogUtils.logWithCaller("---trace---", "ProtocolManager sendRequests3: " + "mRequestSeq:" + requestId + "," + "cmds:" + cmds + "," + "isKeepAliveTask:" + isKeepAlive);
            // An HttpRequestTask with httpListener is built in every case; isKeepAlive only
            // appears in the log line above.
            requestTask = new HttpRequestTask(streamFactory.getHttpClient(), host.url, requestId);
            bindHosts(host, (HttpRequestTask) requestTask);
            requestTask.listener = httpListener;
        }

        requestTask.cmds = cmds;
        requestTask.request = request;
        // Writes scene, caller id and an empty push info straight into the caller's request head,
        // so the passed Request is modified.
        requestTask.request.head.sceneFlag = sceneType;
        requestTask.request.head.funId = funId;
        requestTask.request.head.pushInfo = new FlexPushInfo();
        requestTask.codec = codec;
        return requestTask;
    }

    /**
     * Examples: [42] gives 42, while [5, 6], an empty list or null all give 1000.
     */
    public int getFirstCmd(List<Integer> cmds) {
        int firstCmd = 1000;
        if (cmds != null && cmds.size() == 1) {
            firstCmd = cmds.get(0);
        }
        return firstCmd;
    }

    /**
     * Replaces the task's whole header map, so headers from an earlier host do not carry over to a
     * retry.
     */
    public void bindHosts(ConnectionInfo netInfo, HttpRequestTask requestTask) {
        requestTask.net = netInfo.net;
        HashMap<String, String> headers = new HashMap<String, String>();
        headers.put("Host", netInfo.domain);
        if (requestTask.useOnlineHost) {
            headers.put("X-Online-Host", netInfo.domain);
        }
        headers.put("x-tx-host", netInfo.domain);
        requestTask.headers = headers;
    }

    /**
     * Builds one invocation record per finished request and hands it to the environment, marked
     * keep-alive or not.
     */
    public void reportResult(int resultCode, Exception exception, RequestTask requestTask, boolean isKeepAlive) {
        ApiInvokingInfo report = new ApiInvokingInfo();
        report.code = resultCode;
        report.exception = exception;
        report.lastErrorCode = requestTask.lastErrorCode;
        // retryStartTime is reset on each retry, so the reported start is that of the last
        // attempt, not of the first.
        report.startTime = requestTask.retryStartTime;
        report.net = requestTask.net;
        report.url = requestTask.host;
        report.cmdList = requestTask.cmds;
        // The failure log is attached only after more than one retry; a request retried once
        // reports without it.
        if (requestTask.retryCount > 1) {
            report.extraData = requestTask.failureLog;
        }
        NetworkEnvironment.getInstance().reportInvoking(report, isKeepAlive);
    }

    /**
     * Sends a channel statistic whose extra text looks like "errorCode: -825;exception: ...;" with
     * the exception part only when one was passed.
     */
    public void reportError(int requestId, int errCode, Exception e, RequestTask requestTask) {
        StatCSChannelData statCSChannelData = new StatCSChannelData();
        statCSChannelData.layerType = 3;
        statCSChannelData.behaviorType = 1;
        statCSChannelData.behavior = 2;
        statCSChannelData.requestId = requestId;
        StringBuilder builder = new StringBuilder();
        builder.append("errorCode: ").append(errCode).append(";");
        if (e != null) {
            builder.append("exception: ").append(e.toString()).append(";");
        }

        // After more than one retry the count and the attempted IP list are appended, e.g. "tc:
        // 2,[...]".
        if (requestTask.retryCount > 1) {
            builder.append("tc: ").append(requestTask.retryCount).append(",")
                    .append(requestTask.attemptIps.toString());
        }
        statCSChannelData.extra = builder.toString();
        NetworkEnvironment.getInstance().onChannelData(statCSChannelData);

    }
}

/*
 * Routes CS requests according to authentication state. Once CsAuthManager reports authentication,
 * requests are encoded and sent straight to ProtocolManager. Before that, auth requests go out
 * directly, keep-alive requests are refused with -2, and the rest wait in a RequestQueue while an
 * auth request is triggered. Each sent request stays in pendingRequests under its requestSeq until
 * a response callback removes it, decodes it through ProtocolCodec and calls the
 * HttpRequestCallback. Auth events drain the queue, ticket or decrypt failures are re-queued at
 * most once within the timeout, and stats are reported when logging is enabled.
 */
package com.tencent.basemodule.network.cssecurity;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.network.ProtocolManager;
import com.tencent.basemodule.network.ResponseCallback;
import com.tencent.basemodule.network.environment.NetworkEnvironment;
import com.tencent.basemodule.network.net.NetServiceRequest;
import com.tencent.basemodule.network.cssecurity.ProtocolCodec.EncodedRequest;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.AuthRequest;
import com.tencent.protocol.jce.Request;
import com.tencent.protocol.jce.Response;
import com.tencent.protocol.jce.RspHead;
import com.tencent.protocol.jce.StatCSChannelData;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * CS协议安全通道管理：鉴权排队、请求转发和上报。
 */
public class ProtocolSecurityManager implements ResponseCallback, ChannelListener, RequestQueue.Listener {
    
    /**
     * 处理计时器的线程。
     */
    public HandlerThread handlerThread = null;
    /**
     * Created lazily by scheduleTimeout on handlerThread's looper; it stays null until then, or if
     * no looper is available.
     */
    public Handler handler = null;
    
    /**
     * 等待返回的请求,key是 request seq。
     */
    public ConcurrentHashMap<Integer, PendingRequest> pendingRequests = new ConcurrentHashMap<Integer, PendingRequest>();
    
    /**
     * Used by onResponse to decide whether a request whose ticket expired or failed decryption
     * goes back into the queue.
     */
    public CmdFilter cmdFilter = new CmdFilter();
    
    /**
     * 单例
     */
    public static ProtocolSecurityManager instance = null;
    
    /**
     * 获取单例
     */
    public static synchronized ProtocolSecurityManager getInstance() {
        // A lazy singleton guarded by the class lock. The constructor is public, though, and every
        // instance it creates registers itself as a listener.
        if (instance == null) {
            instance = new ProtocolSecurityManager();
        }
        return instance;
    }
    
    /**
     * Holds requests that are waiting for authentication. First-time requests are enqueued with 1
     * and requests re-queued after a failed response with 2.
     */
    public RequestQueue requestQueue = new RequestQueue();
    
    /**
     * 构造函数。
     */
    public ProtocolSecurityManager() {
        // Registers for queue and auth callbacks, so that onAuthStart and onAuthStateChange drain
        // this instance's queue.
        requestQueue.addListener(this);
        CsAuthManager.getInstance().addListener(this);
    }
    
    /**
     * 直接转发到CS服务通道，不检查鉴权状态。
     */
    public int sendRequestDirect(final int requestSeq, final NetServiceRequest request,
                                 final HttpRequestCallback listener, final com.tencent.basemodule.network.ProtocolCodec protocolSendOptions,
                                 byte sendByType, byte priority, String flag) {
        // 加入请求队列
        EncodedRequest encodeRequest = ProtocolCodec.buildRequest(requestSeq, request);
        // The pending entry is stored before sending, so an answer that arrives quickly still
        // finds it; sendRequestTask removes it again if the send fails.
        PendingRequest pendingRequest = buildPendingRequest(requestSeq, request, listener, encodeRequest,
                                                            protocolSendOptions);
        pendingRequests.put(requestSeq, pendingRequest);
        
        LogUtils.logWithCaller("---dev---", "ProtocolSecurityManager sendRequestDirect: requestSeq:" + requestSeq
            + "isKeepAliveTask:" + request.isKeepAlive);
        
        // 转发到通道。
        return (sendRequestTask(pendingRequest, (encodeRequest != null ? encodeRequest.request : null), sendByType,
                                priority, flag));
    }
    
    /**
     * 转发到CS服务通道处理
     */
    public int sendRequestTask(PendingRequest pendingRequest, Request request, int sendByType, byte priority,
                               String flag) {
        // Returns -1 when either argument is null or ProtocolManager refuses the request, and 1
        // for any accepted send, whatever id ProtocolManager returned.
        int requestId = -1;
        if (null != pendingRequest && null != request) {
            
            LogUtils.logWithCaller("---dev---", "ProtocolSecurityManager sendRequestTask: requestSeq:"
                + pendingRequest.requestSeq + "isKeepAliveTask:" + pendingRequest.isKeepAliveTask);
            
            // Passes this manager as the ResponseCallback, along with the request's cmdIds,
            // decoder and keep-alive flag.
            requestId = ProtocolManager.getInstance().sendRequest(pendingRequest.requestSeq, request,
                                                                  pendingRequest.cmdIds, this,
                                                                  pendingRequest.sendOptions, priority, flag,
                                                                  pendingRequest.isKeepAliveTask);
            // 上报发送
            if (NetworkEnvironment.getInstance().isLogEnabled()) {
                // The send is reported before its outcome is checked, so a refused send is still
                // logged as sent.
                reportSent(pendingRequest.requestSeq, sendByType, pendingRequest.request);
            }
            
            if (requestId == -1) {
                // 加入失败
                // 出错了，从等待队列中删除
                pendingRequests.remove(pendingRequest.requestSeq);
            } else {
                // 加入成功
                requestId = 1;
            }
        }
        return requestId;
    }
    
    /**
     * 发送CS协议请求。已鉴权或请求自带鉴权时直接转发；保活请求在未鉴权时返回-2；其他请求加入队列并尝试鉴权。
     */
    public int sendRequest(final int requestSeq, final NetServiceRequest request, final HttpRequestCallback listener,
                           final com.tencent.basemodule.network.ProtocolCodec protocolSendOptions, byte priority, String flag) {
        // Returns 0 when the request is queued for auth and -2 for a keep-alive request without
        // authentication; otherwise it returns sendRequestTask's result of 1 or -1.
        int status = 0;
        if (!CsAuthManager.getInstance().isAuthenticated() || null == request) {
            // 尝试直接走认证通道
            if (null != request && request.isAuthRequest) {
                status = sendRequestDirect(requestSeq, request, listener, protocolSendOptions, (byte) 1,
                                           priority, flag);
                // Only a successful send marks authentication as in progress; a failed one leaves
                // the auth state unchanged.
                if (status == 1) {
                    CsAuthManager.getInstance().markAuthing();
                }
            } else if (null != request && request.isKeepAlive) {
                status = -2;// 如果在没鉴权的情况下走保活通道的话(没有带 鉴权协议)
                            // 则返回-2
            } else {
                // 如果尚未鉴权,加入队列
                PendingRequest pendingRequest = buildPendingRequest(requestSeq, request, listener, null,
                                                                    protocolSendOptions);
                // The queued entry has no encoded request and an empty cmdIds list; onAuthStart
                // encodes it later through sendRequestDirect.
                requestQueue.enqueue(pendingRequest, (byte) 1);
                // 尝试鉴权
                CsAuthManager.getInstance().sendAuthRequest((byte) 2);
            }
        } else {
            // 已经鉴权完毕,直接转发
            status = sendRequestDirect(requestSeq, request, listener, protocolSendOptions, (byte) 1,
                                       priority, flag);
        }
        
        return status;
    }
    
    /**
     * 构建PendingRequest对象
     */
    public PendingRequest buildPendingRequest(final int requestSeq, final NetServiceRequest request,
                                              final HttpRequestCallback listener, EncodedRequest encodeRequest,
                                              final com.tencent.basemodule.network.ProtocolCodec protocolSendOptions) {
        PendingRequest pendingRequest = new PendingRequest();
        pendingRequest.listener = listener;
        pendingRequest.request = request;
        pendingRequest.sendOptions = protocolSendOptions;
        pendingRequest.requestSeq = requestSeq;
        // onResponse measures retry age from this timestamp, and PendingRequestComparator orders
        // requests by it.
        pendingRequest.startTime = System.currentTimeMillis();
        if (null != encodeRequest) {
            pendingRequest.cmdIds = encodeRequest.cmdIds;
            if (null != encodeRequest.request && null != encodeRequest.request.head) {
                // Mirrors cmdFlag 1 set by ProtocolCodec.buildRequest; without an encoded request,
                // isAuthRequest stays false.
                pendingRequest.isAuthRequest = encodeRequest.request.head.cmdFlag == 1;
            }
        }
        pendingRequest.isKeepAliveTask = null != request && request.isKeepAlive == true;
        return pendingRequest;
    }
    
    /**
     * 通道层处理RspHead的回调
     */
    @Override
    public void onRspHead(RspHead head) {
        // Only a head with ret 0 is cached in NetworkEnvironment, but the ticket state and TTL of
        // every non-null head go to CsAuthManager.
        if (null != head) {
            // 缓存Head
            if (head.ret == 0) {
                NetworkEnvironment.getInstance().updateHead(head);
            }
            
            // 鉴权流程。
            CsAuthManager.getInstance().handleEvent(head.csTicketState, head.csTicketTTL);
        }
    }
    
    /**
     * 通道层响应回调，发送到各条业务通道。
     */
    @Override
    public void onResponse(int requestSeq, int errorCode, Request request, Response response) {
        // 找到并且移除等待下载的包
        PendingRequest pendingRequest = pendingRequests.remove(requestSeq);
        // The entry was removed first, so a late or duplicate answer for the same requestSeq finds
        // nothing and is dropped. Each retry path below puts the entry back in the map or queues
        // it again.
        if (null != pendingRequest) {
            RspHead rspHead = null;
            if (null != response) {
                rspHead = response.head;
            }
            
            // Variables as named: ticket state -5 sets tickerExpired, -12 sets tickeInvalid and
            // transport code -1018 sets decryptFail. Auth requests never enter this retry block.
            boolean tickerExpired = null != rspHead && rspHead.csTicketState == -5;
            boolean decryptFail = errorCode == -1018;
            boolean tickeInvalid = null != rspHead && rspHead.csTicketState == -12;
            // 解密失败或鉴权票证过期或票证无效时，尝试重新排队
            if ((tickerExpired || decryptFail || tickeInvalid) && !pendingRequest.isAuthRequest) {
                // 是否可以重试。
                int retry = pendingRequest.retryCount;
                // Age in whole seconds since startTime. A retry happens only while retryCount is
                // below 1 and the age is under the environment timeout; for example, a request 3 s
                // old with a 10 s timeout is re-queued.
                int spendSeconds = (int) ((System.currentTimeMillis() - pendingRequest.startTime) / 1000);
                if (retry < 1 && spendSeconds < NetworkEnvironment.getInstance().getTimeout()) {
                    // Each branch re-queues with 2 and returns without calling back. An expired
                    // ticket whose structs pass the whitelist matches no branch and falls through
                    // to the -1019 check and handleResponse.
                    if (tickeInvalid) {
                        requestQueue.enqueue(pendingRequest, (byte) 2);
                        // 上报重新排队
                        if (NetworkEnvironment.getInstance().isLogEnabled()) {
                            reportResponse(requestSeq, pendingRequest, rspHead, errorCode, null, true);
                        }
                        return;
                    } else if (!cmdFilter.accepts(pendingRequest.structs)) {
                        
                        // Reached for expired tickets or decrypt failures whose structs match no
                        // whitelist entry. A null structs list also counts as no match, so such
                        // requests are re-queued here.
                        requestQueue.enqueue(pendingRequest, (byte) 2);
                        // 上报重新排队
                        if (NetworkEnvironment.getInstance().isLogEnabled()) {
                            reportResponse(requestSeq, pendingRequest, rspHead, errorCode, null, true);
                        }
                        return;
                    } else if (decryptFail) {
                        // 如果解密失败，重新鉴权。
                        requestQueue.enqueue(pendingRequest, (byte) 2);
                        // 上报解密失败
                        if (NetworkEnvironment.getInstance().isLogEnabled()) {
                            reportResponse(requestSeq, pendingRequest, rspHead, errorCode, null, true);
                        }
                        return;
                    }
                }
            }
            
            // 在鉴权中重试
            if (errorCode == -1019 && !pendingRequest.isAuthRequest) {
                // 当前是否有鉴权。
                if (CsAuthManager.getInstance().isAuthing()) {
                    // Uses request.head without a null check; the head comes from the request that
                    // was sent through the channel. The entry goes back into the pending map so
                    // that the resent request's response finds it.
                    pendingRequests.put(requestSeq, pendingRequest);
                    // Resends with send type 5, using the request head's sceneFlag and funId as
                    // priority and flag. Only a result of 1 ends here; a failed resend removes the
                    // entry again and falls through to handleResponse with -1019.
                    if (sendRequestTask(pendingRequest, request, 5,
                                        request.head.sceneFlag, request.head.funId) == 1) {
                        return;
                    }
                } else {
                    // With no auth in progress, the request waits in the queue for the next auth
                    // event instead of failing.
                    requestQueue.enqueue(pendingRequest, (byte) 2);
                    return;
                }
            }
            // 通知各业务通道
            handleResponse(errorCode, pendingRequest, response);
        }
    }
    
    /**
     * Keep-alive answers arrive as raw bytes and skip the ticket, decrypt and retry checks that
     * onResponse applies.
     */
    @Override
    public void onRawResponse(int requestSeq, int errorCode, Request request, byte[] response) {
        LogUtils.logWithCaller("---dev---", "protocolListener onKeepAliveProtocolReuqestFinish: requestSeq:"
            + requestSeq + ",errCode" + errorCode);
        // 找到原始请求
        PendingRequest pendingRequest = pendingRequests.remove(requestSeq);
        if (null != pendingRequest) {
            handleKeepAliveResponse(errorCode, pendingRequest, response);
        }
    }
    
    /**
     * 处理返回包：回调监听者，并把鉴权回包交给鉴权管理器
     */
    public void handleResponse(int errorCode, PendingRequest pendingRequest, Response response) {
        
        // The listener gets the raw bytes first. Decoding follows only for a non-null response, so
        // for a queue flush or timeout the listener and the report see just the error code.
        if (null != pendingRequest) {
            HttpRequestCallback listener = pendingRequest.listener;
            RspHead rspHead = null;
            if (null != response) {
                rspHead = response.head;
            }
            if (listener != null) {
                listener.onHttpProtocolRequestFinish(pendingRequest.requestSeq, errorCode,
                                                     response == null ? null : response.body,
                                                     pendingRequest.request.body);
            }
            // 解析包
            List<ResponseItem> responseItems = null;
            if (null != response) {
                responseItems = ProtocolCodec.decodeResponse(errorCode, pendingRequest.request, response,
                                                             pendingRequest.sendOptions);
            }
            
            // 如果是鉴权包，去除鉴权包给调用者
            if (pendingRequest.isAuthRequest && responseItems != null && responseItems.size() >= 1) {
                // Only the first AuthRequest item is taken out and passed to CsAuthManager
                // together with the head. Breaking right after the removal keeps the for-each
                // iterator from advancing over the changed list.
                for (ResponseItem item : responseItems) {
                    // 找出鉴权包
                    if (item.requestStruct instanceof AuthRequest) {
                        // 去除鉴权包
                        responseItems.remove(item);
                        List<JceStruct> structs = new ArrayList<JceStruct>(1);
                        structs.add(item.requestStruct);
                        CsAuthManager.getInstance().onResponseHead(rspHead);
                        // 处理鉴权包
                        CsAuthManager.getInstance()
                        .handleAuthResponse(pendingRequest.requestSeq, errorCode,
                                            response == null ? null : response.body, structs);
                        // 找出鉴权包后跳出循环。
                        break;
                    }
                }
            } else if (pendingRequest.isAuthRequest
                && (responseItems == null || responseItems.size() == 0)
                && errorCode != 0) {
                // 鉴权请求出错且没有回包时，也通知鉴权管理器。
                CsAuthManager.getInstance()
                .handleAuthResponse(pendingRequest.requestSeq, errorCode, null, new ArrayList<JceStruct>(1));
            }
            // 上报上来的请求结果
            if (NetworkEnvironment.getInstance().isLogEnabled()) {
                // Reported items no longer include the auth item taken out above.
                reportResponse(pendingRequest.requestSeq, pendingRequest, rspHead, errorCode, responseItems, false);
            }
        }
    }
    
    // 请求保活方式返回回调
    public void handleKeepAliveResponse(int errorCode, PendingRequest pendingRequest, byte[] keepAliveResponse) {
        if (null != pendingRequest) {
            HttpRequestCallback listener = pendingRequest.listener;
            if (listener != null) {
                // Unlike handleResponse, there is no auth handling here. Decoding still runs with
                // a null answer, in which case each rebuilt item keeps the passed error code.
                listener.onKeepAliveProtocolRequestFinish(pendingRequest.requestSeq, errorCode, keepAliveResponse,
                                                          pendingRequest.request.body);
            }
            // 解析包
            List<ResponseItem> responseItems = ProtocolCodec.decodeKeepAliveResponse(errorCode, pendingRequest.request,
                                                                                     keepAliveResponse,
                                                                                     pendingRequest.sendOptions);
            // 上报上来的请求结果
            if (NetworkEnvironment.getInstance().isLogEnabled()) {
                reportResponse(pendingRequest.requestSeq, pendingRequest, null, errorCode, responseItems, false);
            }
        }
    }
    
    /**
     * 取消指定请求。
     */
    public void cancelRequest(int requestSeq) {
        removeRequest(requestSeq);
    }
    
    /**
     * 移除请求
     */
    public void removeRequest(int requestSeq) {
        // A pending auth request is only detached from its listener and reported. Anything else,
        // including a requestSeq that is not in the map, is cancelled in ProtocolManager.
        PendingRequest pendingRequest = pendingRequests.remove(requestSeq);
        if (null != pendingRequest && pendingRequest.isAuthRequest) {
            pendingRequest.listener = null;
            // 上报被丢弃的鉴权请求
            if (NetworkEnvironment.getInstance().isLogEnabled()) {
                reportAuthFlag(pendingRequest.requestSeq, pendingRequest.isAuthRequest);
            }
        } else {
            // 转发给协议管理器。
            ProtocolManager.getInstance().cancelRequest(requestSeq);
        }
    }
    
    /**
     * Does nothing; queued requests are drained in onAuthStart and onAuthStateChange.
     */
    @Override
    public void onAuthSuccess() {
    
    }
    
    @Override
    public void onAuthFail() {
    
    }
    
    @Override
    public void onAuthStateChange(int errorCode) {
        // 把队列中的请求全部以该错误码返回。
        RequestQueue queue = requestQueue;
        // 同步队列。
        synchronized (queue) {
            // Every queued request, keep-alive ones included, is answered through handleResponse
            // with a null response. Locking the queue keeps other blocks that synchronize on it,
            // such as onTimeout, out until the drain ends.
            while (queue.size() > 0) {
                PendingRequest pendingRequest = queue.remove();
                // 返回OnResponse
                if (null != pendingRequest) {
                    handleResponse(errorCode, pendingRequest, null);
                }
            }
        }
    }
    
    @Override
    public void onAuthStart() {
        // 把队列中的请求重新转发。
        RequestQueue queue = requestQueue;
        // 同步队列。
        synchronized (queue) {
            // Each queued request is encoded and sent with send type 3 as authentication starts;
            // the send result is not checked here.
            while (queue.size() > 0) {
                PendingRequest pendingRequest = queue.remove();
                // 重做任务
                if (null != pendingRequest) {
                    // 直接转发
                    sendRequestDirect(pendingRequest.requestSeq, pendingRequest.request, pendingRequest.listener,
                                      pendingRequest.sendOptions, (byte) 3, pendingRequest.priority,
                                      pendingRequest.tag);
                }
            }
        }
    }
    
    /**
     * 延时检查鉴权结果，仍未鉴权时从鉴权队列中取出一个请求返回错误码。
     * timeoutInterval : 毫秒
     */
    public void scheduleTimeout(long timeoutInterval) {
        // The timer thread and handler are created on first use and then reused; if no looper is
        // available, the thread is stopped and a later call tries again.
        if (null == handlerThread) {
            handlerThread = new HandlerThread("ProtocolSecurityManager");
            handlerThread.start();
            Looper looper = handlerThread.getLooper();
            if (null != looper) {
                handler = new Handler(looper);
            }
            if (null == handler) {
                handlerThread.stop();
                handlerThread = null;
            }
        }
        if (null != handler) {
            // When the delay ends and authentication is still missing, one queued request is
            // failed, so each call fails at most one request.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // 鉴权超时，从鉴权队列中取出一个请求返回错误
                    if (!CsAuthManager.getInstance().isAuthenticated()) {
                        onTimeout(-874);
                    }
                }
            }, timeoutInterval);
        }
    }
    
    /**
     * 从鉴权队列中取出一个请求，以错误码 -875 返回。
     *
     * @param errorCode errorCode
     */
    public void onTimeout(int errorCode) {
        RequestQueue queue = requestQueue;
        synchronized (queue) {
            // poll takes one request if any is queued; keep-alive requests are answered through
            // handleKeepAliveResponse, the others through handleResponse.
            PendingRequest pendingRequest = queue.poll();
            if (null != pendingRequest) {
                if (pendingRequest.request.isKeepAlive) {
                    handleKeepAliveResponse(-875, pendingRequest, null);
                } else {
                    handleResponse(-875, pendingRequest, null);
                }
            }
        }
    }
    
    /**
     * 让列表中的请求以错误码 -875 返回。
     */
    @Override
    public void failPendingRequests(List<PendingRequest> requests) {
        // Uses the same split as onTimeout for every request in the list; a null or empty list
        // does nothing.
        if (null != requests && requests.size() > 0) {
            for (PendingRequest request : requests) {
                if (request.request.isKeepAlive) {
                    handleKeepAliveResponse(-875, request, null);
                } else {
                    handleResponse(-875, request, null);
                }
            }
        }
    }
    
    /**
     * 发送日志埋点。
     */
    public void reportSent(int requestSeq, int sendByType, NetServiceRequest request) {
        // Nothing is reported for a request without command ids or with disableStat set.
        if (null == request || null == request.cmdIds || request.cmdIds.size() == 0) {
            return;
        }
        if (request.disableStat) {
            return;
        }
        // 以下为统计数据。
        StatCSChannelData statData = new StatCSChannelData();
        // All three reports share these fixed values and differ only in behavior: 1 here, 2 in
        // reportResponse and 3 in reportAuthFlag.
        statData.layerType = 2;
        statData.behaviorType = 1;
        statData.behavior = 1;
        statData.requestId = requestSeq;
        
        StringBuilder sb = new StringBuilder();
        sb.append("cmd: ");
        for (int cmdId : request.cmdIds) {
            sb.append(cmdId).append(";");
        }
        // Example: cmdIds [10, 20] with send type 1 give extra "cmd: 10;20;type: 1".
        sb.append("type: " + sendByType);
        statData.extra = sb.toString();
        
        NetworkEnvironment.getInstance().onChannelData(statData);
    }
    
    /**
     * 响应埋点。
     */
    public void reportResponse(int requestSeq, PendingRequest pendingRequest, RspHead rspHead, int errorCode,
                               List<ResponseItem> responseItems, boolean isRehold) {
        // A negative statType switches reporting off for that request.
        if (null == pendingRequest || null == pendingRequest.request || pendingRequest.request.statType < 0) {
            return;
        }
        
        StatCSChannelData statData = new StatCSChannelData();
        statData.layerType = 2;
        statData.behaviorType = 1;
        statData.behavior = 2;
        statData.requestId = requestSeq;
        
        StringBuilder sb = new StringBuilder();
        sb.append("errorCode: ").append(errorCode).append(";");
        sb.append("isRehold: ").append(isRehold ? 1 : 0).append(";");
        // Per-command codes are listed only for final answers, never for re-queued ones.
        if (!isRehold && responseItems != null && responseItems.size() > 0) {
            sb.append("RspErrorCode: ");
            for (ResponseItem item : responseItems) {
                int cmdid = ProtocolCodec.getCmdId(item.requestStruct);
                sb.append("cmdId: ").append(cmdid).append(" rsp: ").append(item.errorCode).append(";");
                
                if (item.responseStruct != null) {
                    try {
                        // getDeclaredField looks only at fields declared on the response class
                        // itself; when it has no ret field, the ret part is skipped because
                        // NoSuchFieldException is caught.
                        Field field = item.responseStruct.getClass().getDeclaredField("ret");
                        field.setAccessible(true);
                        int ret = (Integer) field.get(item.responseStruct);
                        sb.append(" ret: ").append(ret).append(";");
                    } catch (SecurityException | NoSuchFieldException | IllegalArgumentException
                        | IllegalAccessException e) {
                        // 不处理反射异常
                    }
                }
            }
        }
        if (rspHead != null) {
            // The ticket state is appended only when a response head is known; keep-alive reports
            // pass null.
            sb.append(" csTicketState: ").append(rspHead.csTicketState).append(";");
        }
        statData.extra = sb.toString();
        
        NetworkEnvironment.getInstance().onChannelData(statData);
    }
    
    /**
     * 加鉴权头报告。
     *
     * @param requestSeq requestSeq
     * @param addAuth    addAuth
     */
    public void reportAuthFlag(int requestSeq, boolean addAuth) {
        
        // 以下为统计数据。
        StatCSChannelData statData = new StatCSChannelData();
        statData.layerType = 2;
        statData.behaviorType = 1;
        statData.behavior = 3;
        statData.requestId = requestSeq;
        
        StringBuilder sb = new StringBuilder();
        // Example: addAuth true gives extra "addAuthFlag: 1;".
        sb.append("addAuthFlag: ").append(addAuth ? 1 : 0).append(";");
        statData.extra = sb.toString();
        
        NetworkEnvironment.getInstance().onChannelData(statData);
    }
}

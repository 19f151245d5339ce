package com.tencent.basemodule.network;

import com.tencent.basemodule.network.net.NetServiceRequest;
import com.tencent.basemodule.network.cssecurity.HttpRequestCallback;
import com.tencent.basemodule.network.cssecurity.ProtocolSecurityManager;

/**
 * 为用户层提供对外接口
 */
public class ProtocolFacade {

    /**
     * 发送请求
     *
     * @param seq         请求编号
     * @param request     网络请求组件
     * @param callback    请求回调接口
     * @param codec       编解码器，用于将JceStruct和byte[]相互转换
     * @param sceneFlag   业务场景
     * @param funId       调用方标示
     */
    public static int sendRequest(
            int seq, NetServiceRequest request, HttpRequestCallback callback, ProtocolCodec codec,
            byte sceneFlag, String funId
    ) {
        // Sends through the security manager. It returns whatever that call returns.
        return ProtocolSecurityManager.getInstance().sendRequest(seq, request, callback, codec, sceneFlag, funId);
    }

    /**
     * 取消指定seq的请求
     *
     * @param requestSeq  要取消的任务seq
     */
    public static void cancelRequest(int requestSeq) {
        // Cancels through the security manager by sequence number.
        ProtocolSecurityManager.getInstance().cancelRequest(requestSeq);
    }

}

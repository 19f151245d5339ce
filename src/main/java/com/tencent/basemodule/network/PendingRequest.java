/*
 * Pairs a queued request task with the callback that receives its result.
 */
package com.tencent.basemodule.network;

/**
 * 待完成的请求，记录请求任务及其回调
 */
public class PendingRequest {

    public RequestTask task;

    public ResponseCallback callback;

}

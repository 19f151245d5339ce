/*
 * Reply receivers get the decoded Response, the raw body bytes and the RspHead separately; only
 * onRspHead comes without an error code and sequence.
 */
package com.tencent.basemodule.network;

import com.tencent.protocol.jce.Request;
import com.tencent.protocol.jce.Response;
import com.tencent.protocol.jce.RspHead;

public interface ResponseCallback {
  public abstract void onResponse(int errCode, int httpSeq, Request request, Response response);
  
  public abstract void onRawResponse(int errCode, int httpSeq, Request request,
                                     byte[] bytes);

  /**
   * 收到RspHead数据时回调.
   * @param rspHead
   */
  public abstract void onRspHead(RspHead rspHead);
}

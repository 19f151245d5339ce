/*
 * Single callback for a finished request, carrying error code, sequence, request, response head
 * and body, decode time, any exception and an integer list.
 */
package com.tencent.basemodule.network;

import com.tencent.protocol.jce.Request;
import com.tencent.protocol.jce.Response;
import com.tencent.protocol.jce.RspHead;

import java.util.List;

public interface NetworkCallback {
  public abstract void onResult(int errCode, int httpSeq, Request request, RspHead rspHead,
                                Response response, long decodeTime, Exception expetion, List<Integer> timeoutlist);
}

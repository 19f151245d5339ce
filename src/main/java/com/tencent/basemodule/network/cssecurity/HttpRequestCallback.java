/*
 * Request completion callbacks; CsAuthManager handles auth responses through the first and leaves
 * the keep-alive one empty.
 */
package com.tencent.basemodule.network.cssecurity;

import java.io.Serializable;

public interface HttpRequestCallback extends Serializable {
	public void onHttpProtocolRequestFinish(int seq, int errorCode, byte[] msg, byte[] data);
	public void onKeepAliveProtocolRequestFinish(int seq, int errorCode, byte[] msg, byte[] data);
}

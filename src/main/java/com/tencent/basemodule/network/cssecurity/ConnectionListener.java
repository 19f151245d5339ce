/*
 * Callbacks the connection state machine fires on its transitions and on result codes.
 */
package com.tencent.basemodule.network.cssecurity;

public interface ConnectionListener {
	public void onResultCode(int resultCode);
	public void onFail();
	public void onSuccess();
	public void onTimeout();
	public void onReset();
}

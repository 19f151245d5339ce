/*
 * Callbacks CsAuthManager uses to tell outside listeners about authentication progress.
 */
package com.tencent.basemodule.network.cssecurity;

public interface ChannelListener {
	public void onAuthStart();
	public void onAuthStateChange(int code);
	public void onAuthSuccess();
	public void onAuthFail();
}

/*
 * Callback contract through which the auth state machine reports its outcomes.
 */
package com.tencent.basemodule.network.cssecurity;

public interface AuthListener {
	public void onAuthResult(int failCount, boolean blockedByFailure, int errorCode);
	public void onAuthStateSuccess();
}

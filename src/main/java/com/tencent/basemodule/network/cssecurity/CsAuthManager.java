/*
 * Drives authentication for the channel by joining a ConnectionStateMachine and an
 * AuthStateMachine, listening to both and relaying outcomes to weakly held ChannelListener
 * objects. Network events enter through handleEvent, which maps a connection code onto a
 * transition; the machine's callbacks then call sendAuthRequest with a send type that selects
 * which guards and ticket clearing apply. A request that goes out marks the auth machine as
 * authing, and the response returns through onHttpProtocolRequestFinish into handleAuthResponse,
 * which records success or failure. Failures return through onAuthResult, which resends or else
 * notifies listeners and marks the connection failed.
 */
package com.tencent.basemodule.network.cssecurity;

import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.network.DefaultResponseDecoder;
import com.tencent.basemodule.network.detect.SimulatorDetector;
import com.tencent.basemodule.network.environment.NetworkEnvironment;
import com.tencent.basemodule.network.jni.CsCommManager;
import com.tencent.basemodule.network.net.NetServiceRequest;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.AuthRequest;
import com.tencent.protocol.jce.AuthResponse;
import com.tencent.protocol.jce.RspHead;
import com.tencent.protocol.jce.StatCSChannelData;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class CsAuthManager implements HttpRequestCallback,
		AuthListener, ConnectionListener {

	// 同一个listener加入时会有判重处理，不会重复加入
	public ReferenceQueue<ChannelListener> listenerQueue;
	public ConcurrentLinkedQueue<WeakReference<ChannelListener>> listeners;

	// 单例模式
	public static CsAuthManager instance;

	// 因链接重置发起鉴权的时间
	public long lastAuthTime = 0;

	/**
	 * Created lazily under the class lock, so concurrent first calls share one instance.
	 */
	public static synchronized CsAuthManager getInstance() {
		if (instance == null) {
			instance = new CsAuthManager();
		}
		return instance;
	}

	public CsAuthManager() {
		listenerQueue = new ReferenceQueue<ChannelListener>();
		listeners = new ConcurrentLinkedQueue<WeakReference<ChannelListener>>();

		// Registering this with both machines is what links state changes back to sendAuthRequest
		// and the channel notifications; both machines hold it only weakly.
		connState = new ConnectionStateMachine();
		connState.addListener(this);

		authState = new AuthStateMachine();
		authState.addListener(this);
	}

	public void addListener(ChannelListener listener) {
		if (listener != null) {
			Reference<? extends ChannelListener> reference = null;
			while ((reference = listenerQueue.poll()) != null) {
				listeners.remove(reference);
			}
			boolean hasAdd = false;
			for (WeakReference<ChannelListener> wr : listeners) {
				if (listener == wr.get()) {
					hasAdd = true;
				}
			}
			if (!hasAdd) {
				WeakReference<ChannelListener> wr = new WeakReference<ChannelListener>(
						listener, listenerQueue);
				listeners.add(wr);
			}
		}
	}

	public void notifyStarted() {
		for (WeakReference<ChannelListener> wr : listeners) {
			ChannelListener listener = wr.get();
			if (listener != null) {
				listener.onAuthStart();
			}
		}
	}

	public void notifyFinished() {
		for (WeakReference<ChannelListener> wr : listeners) {
			ChannelListener listener = wr.get();
			if (listener != null) {
				listener.onAuthSuccess();
			}
		}
	}

	/**
	 * onAuthResult calls this with the auth error code, which is the value listeners receive.
	 */
	public void handleAuthStateChange(int failCount) {
		for (WeakReference<ChannelListener> wr : listeners) {
			ChannelListener listener = wr.get();
			if (listener != null) {
				listener.onAuthStateChange(failCount);
			}
		}
		// If the connection was not already in FAIL, this makes the machine call onFail, which
		// tries another auth send with type 0x06.
		markConnFail();
	}

	public void notifyFailed() {
		for (WeakReference<ChannelListener> wr : listeners) {
			ChannelListener listener = wr.get();
			if (listener != null) {
				listener.onAuthFail();
			}
		}
	}

	// 根据当前连接成功状态判断
	public boolean isAuthenticated() {
		return connState.isConnected();
	}

	/**
	 * 是否鉴权中；
	 * 
	 * @return
	 */
	public boolean isAuthing() {
		synchronized (authState) {
			return authState.isAuthing();
		}
	}

	/**
	 * 在请求包列表最后添加鉴权包
	 * 
	 * @param jceList
	 */
	public static List<JceStruct> addAuthRequest(List<JceStruct> jceList) {

		// A null list is returned unchanged; otherwise one AuthRequest with one-byte certData is
		// appended, without the simulator result that sendAuthRequest sets.
		if (jceList != null) {
			AuthRequest authRequest = new AuthRequest();
			authRequest.certData = new byte[1];
			jceList.add(authRequest);
		}

		return jceList;
	}

	/**
	 * 发送鉴权请求；
	 * 
	 * @param sendType
	 *            发送类型，用于判断以及上报；
	 */
	public void sendAuthRequest(byte sendType) {
		// 本身在鉴权中
		if (authState.isAuthing()) {
			// Guard order matters: an auth in flight wins over everything, then type 0x02 while
			// connected, then the failure block, which is the only guard that schedules anything.
			return;
		}

		if (sendType == (byte) 0x02 && connState.isConnected()) {
			return; // 连接正常，不发送鉴权包
		}

		// 处于鉴权失败限制期内，延迟处理，不发送鉴权包
		if (authState.isBlockedByFailure()) {
			// Instead of sending, asks ProtocolSecurityManager for a timeout 100 ms ahead.
			ProtocolSecurityManager.getInstance().scheduleTimeout(100L);
			return;
		}
		// 如果连接正常，而且在更新周期内鉴权成功过，不再发送鉴权包；
		if (sendType == (byte) 0x07 && connState.isConnected()
				&& authState.isRecentlySucceeded()) {
			return;
		}
		// 链接重置时，错误码-1100限制重试间隔
		if (sendType == (byte) 0x0b && !authState.isRetryAllowed(lastAuthTime)) {
			// Example: errorCode -1100, retry period 60000 ms, lastAuthTime 10000 ms ago gives
			// 10000 not above 30000, so the send is dropped; lastAuthTime starts at 0, so the
			// first one passes.
			return;
		}

		if (NetworkEnvironment.getInstance().isLogEnabled()) {
			reportSendType(sendType, authState.isAuthing());
		}

		// 1. 发送类型9，清空ticket
		if (sendType == (byte) 0x09) {
			CsCommManager.clearAuthTicket();
		}

		// 2. 链接重置，清理ticket并记录鉴权时间
		if (sendType == (byte) 0x0b) {
			CsCommManager.clearAuthTicket();
			// Recorded before sending, so the window in isRetryAllowed counts from this attempt
			// even if the send then fails.
			lastAuthTime = System.currentTimeMillis();
		}

		// 3. 连接超时、连接失败或鉴权失败重试，清理ticket
		if (sendType == 3 || sendType == 6 || sendType == 4) {
			// Of the send types used in this class, only 0x02 and 0x07 leave the ticket in place.
			CsCommManager.clearAuthTicket();
		}
		
		// 4. 收到连接返回码，清理ticket
		if (sendType == 5) {
			CsCommManager.clearAuthTicket();
		}

		List<JceStruct> authList = new ArrayList<JceStruct>(1);
		AuthRequest authReq = new AuthRequest();
		authReq.certData = new byte[1];
		authReq.simulatorCheckResult = SimulatorDetector.checkResult;
		authList.add(authReq);
		int sequence = NetworkEnvironment.getInstance().getSequence();
		NetServiceRequest request = ProtocolCodec.buildMultiCmdRequest(
				sequence, (byte) 1, "", authList, null, true);
		// A null request returns without touching the auth machine, so nothing is marked in flight
		// and a later event can try again.
		if (request == null) {
			if (Global.isDev())
				LogUtils.logWithCaller("CsSecurity", "NetServiceRequest = null");
			return;
		}
		int resultCode = ProtocolSecurityManager.getInstance()
				.sendRequestDirect(sequence, request, this,
						DefaultResponseDecoder.getInstance(), (byte) 4,
						(byte) 1, "");

		// Only a result of 1 moves the auth machine to STATE_AUTHING; otherwise its state stays as
		// it was.
		if (resultCode == 1) {// 鉴权包发送成功
			markAuthing();
		}
	}
	
	/**
	 * 处理链接状态，首先更新链接状态，如果有链接返回码，触发返回码处理；
	 * 
	 * @param connState
	 * @param connResult
	 */
	public void handleEvent(int connState, int connResult) {

		// Codes map as 0 success, 1 success plus onAuthSuccess to channel listeners, -5 timeout,
		// -12 reset, anything else failure.
		switch (connState) {
		case 0:
			markAuthSuccess();
			break;
		case 1:
			markAuthSuccessAndNotify();
			break;
		case (-5):
			markConnTimeout();
			break;
		case (-12):
			markConnReset();
			break;
		default:
			markConnFail();
			break;
		}

		// Runs after the state update, so result-code listeners see the new state; zero or
		// negative results are ignored.
		if (connResult > 0) {
			handleConnectionResult(connResult);
		}
	}

	
	/**
	 * 方法执行鉴权状态；
	 */
	public void markAuthing() {
		synchronized (authState) {
			authState.startAuth();
		}
	}

	/**
	 * 标记连接成功；
	 */
	public void markAuthSuccess() {
		synchronized (connState) {
			connState.requestSuccess();
		}
	}

	/**
	 * 标记连接成功，并且通知鉴权结果；
	 */
	public void markAuthSuccessAndNotify() {
		// State first, then notification, so listeners receiving onAuthSuccess already find
		// isAuthenticated true.
		markAuthSuccess();
		notifyFinished();
	}

	/**
	 * 建立链接失败；
	 */
	public void markConnFail() {
		synchronized (connState) {
			connState.requestFail();
		}
	}

	/**
	 * 建立链接超时；（只能是已经建立的链接才能超时）
	 */
	public void markConnTimeout() {
		synchronized (connState) {
			connState.requestTimeout();
		}
	}

	/**
	 * 链接重置；
	 */
	public void markConnReset() {
		synchronized (connState) {
			connState.requestReset();
		}
	}

	/**
	 * 处理链接返回码；
	 */
	public void handleConnectionResult(int resultCode) {
		synchronized (connState) {
			connState.handleResultCode(resultCode);
		}
	}

	public void onResponseHead(RspHead rspHead) {
		// do nothing
	}

	@Override
	public void onHttpProtocolRequestFinish(int seq, int errorCode, byte[] msg,
			byte[] cookie) {
		List<JceStruct> result = ProtocolCodec.parseMultiCmdRequest(cookie);
		handleAuthResponse(seq, errorCode, msg, result);
	}

	public ConnectionStateMachine connState;

	public AuthStateMachine authState;

	/**
	 * 获取鉴权包的返回
	 */
	public void handleAuthResponse(int sequence, int errorCode, byte[] msg,
			List<JceStruct> responseStructs) {

		// Stays -9999 when the request failed or the response could not be decoded, and the auth
		// machine and report then record that value.
		int authError = -9999;

		if (errorCode == 0) {
			ResponseItem protocolResponse = null;
			try {
				// Any decode problem, including an empty list making get(0) throw, is caught and
				// handled as a failure.
				List<ResponseItem> responseItems = ProtocolCodec
						.decodeMultiResponse(errorCode, responseStructs, msg,
								DefaultResponseDecoder.getInstance());
				protocolResponse = responseItems.get(0);
			} catch (Throwable t) {
				t.printStackTrace();
			}

			if (protocolResponse != null
					&& protocolResponse.responseStruct != null) {
				AuthResponse authPackage = (AuthResponse) protocolResponse.responseStruct;
				authError = authPackage.ret;
				// Only ret 0 counts as success; any other ret falls through to the failure path
				// carrying that value.
				if (authPackage.ret == 0) {
					synchronized (authState) {
						authState.onAuthSuccess(errorCode, authError);
					}

					if (NetworkEnvironment.getInstance().isLogEnabled()) {
						reportRspError(sequence, errorCode, authError);
					}
					return;
				}
			}
		}

		synchronized (authState) {
			// Failure bumps failCount on entry to STATE_FAIL and later posts onAuthResult back to
			// this object.
			authState.onAuthFailure(errorCode, authError);
		}

		if (NetworkEnvironment.getInstance().isLogEnabled()) {
			reportRspError(sequence, errorCode, authError);
		}
	}

	@Override
	public void onKeepAliveProtocolRequestFinish(int seq, int errorCode,
			byte[] msg, byte[] cookie) {
	}

	@Override
	public void onFail() {
		sendAuthRequest((byte) 0x06);
	}

	@Override
	public void onSuccess() {
		notifyStarted();
	}
	
	@Override
	public void onTimeout() {
		// The resend is tried, or refused by a guard, before channel listeners get onAuthFail.
		sendAuthRequest((byte) 0x03);
		notifyFailed();
	}

	@Override
	public void onReset() {
		sendAuthRequest((byte) 0x0b);
		notifyFailed();
	}
	
	@Override
	public void onResultCode(int resultCode) {
		sendAuthRequest((byte) 0x05);
		notifyFailed();
	}

	@Override
	public void onAuthResult(int failCount, boolean blockedByFailure,
			int errorCode) {
		// After the first failure since a success (count 1) a type 0x04 resend is tried; at count
		// 2, or when blocked, retries stop and the failure is escalated.
		if (failCount < 2 && !blockedByFailure) {
			sendAuthRequest((byte) 0x04);
		} else {
			handleAuthStateChange(errorCode);
		}
	}

	@Override
	public void onAuthStateSuccess() {
		// do nothing
	}

	/**
	 * 发包上报
	 */
	public void reportSendType(byte sendType, boolean isAuthing) {
		StatCSChannelData stat = new StatCSChannelData();

		stat.layerType = 2;
		stat.behaviorType = 4;
		stat.behavior = 1;

		StringBuilder extra = new StringBuilder();
		extra.append("sendType: ").append(sendType).append(";");
		extra.append("isAuthing: ").append(isAuthing ? 1 : 0).append(";");
		stat.extra = extra.toString();

		NetworkEnvironment.getInstance().onChannelData(stat);
	}

	/**
	 * 包回复结果上报
	 */
	public void reportRspError(int sequence, int errorCode, int authError) {
		StatCSChannelData stat = new StatCSChannelData();

		stat.layerType = 2;
		stat.behaviorType = 4;
		stat.behavior = 2;
		// requestId carries the sequence so a response report can be matched to its request.
		stat.requestId = sequence;

		StringBuilder extra = new StringBuilder();
		extra.append("rspErrorCode: ").append(errorCode).append(";");
		extra.append("authRet: ").append(authError).append(";");
		stat.extra = extra.toString();

		NetworkEnvironment.getInstance().onChannelData(stat);
	}

}

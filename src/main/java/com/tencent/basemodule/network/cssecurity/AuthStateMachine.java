/*
 * Tracks one authentication exchange as one of four states, counts failures and timestamps the
 * last success and failure, and tells weakly held AuthListener objects about outcomes. Callers
 * drive it through startAuth, onAuthSuccess and onAuthFailure. These record the codes and then
 * call dispatchState, which holds lock while the matching mark method changes state, reports the
 * change when logging is on and notifies listeners. Success is delivered synchronously inside the
 * lock, while failure is posted to the default Handler, so failure listeners run later. The
 * time-based queries combine the recorded state and codes with periods read from
 * NetworkEnvironment.
 */
package com.tencent.basemodule.network.cssecurity;

import com.tencent.basemodule.network.environment.NetworkEnvironment;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.protocol.jce.StatCSChannelData;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 鉴权状态机
*/
public class AuthStateMachine {

    /**
     * 鉴权状态
     */
    public static enum State {
        /**
         * STATE_NONE is the initial and reset value; CsAuthManager enters STATE_AUTHING after a
         * send, and the response leads to SUCCESS or FAIL.
         */
        STATE_NONE, STATE_AUTHING, STATE_SUCCESS, STATE_FAIL
    }

    /**
     * 记录当前鉴权的状态；
     */
    public State state = State.STATE_NONE;
	
    /**
     * 同步锁
     */
    public final Object lock = new Object();

    /**
     * 鉴权失败次数
     */
    public int failCount = 0;

    /**
     * 弱引用释放时的队列。
     */
    public ReferenceQueue<AuthListener> listenerQueue;
    /**
     * 监听鉴权状态的对象
     */
    public ConcurrentLinkedQueue<WeakReference<AuthListener>> listeners;
    /**
     * 鉴权成功的时间
     */
    public long lastSuccessTime = -1;
    /**
     * 鉴权失败的时间；
     */
    public long lastFailTime = -1;
    /**
     * 鉴权结果；
     */
    public int authRet = -9999;
    /**
     * 鉴权回包的错误码
     */
    public int errorCode = -9999;

    /**
     * Both collections are created here so that addListener can tie every WeakReference to
     * listenerQueue for later pruning.
     */
    public AuthStateMachine() {
        listenerQueue = new ReferenceQueue<AuthListener>();
        listeners = new ConcurrentLinkedQueue<WeakReference<AuthListener>>();
    }

    /**
     * 添加监听者，同一个listener不会重复加入；
     * @param listener
     */
    public void addListener(AuthListener listener) {
        if (listener != null) {
            Reference<? extends AuthListener> reference = null;
            // Drains references the garbage collector has cleared and enqueued, so dead entries
            // don't pile up; pruning happens only when a listener is added.
            while ((reference = listenerQueue.poll()) != null) {
                listeners.remove(reference);
            }
            boolean hasAdd = false;
            // Compares by identity and keeps scanning after a match; a cleared reference returns
            // null, so it never matches.
            for (WeakReference<AuthListener> wr : listeners) {
                if (listener == wr.get()) {
                    hasAdd = true;
                }
            }
            if (!hasAdd) {
                // Registering with listenerQueue lets a later addListener call find and remove
                // this entry once the listener is collected; the machine never keeps the listener
                // alive.
                WeakReference<AuthListener> wr = new WeakReference<AuthListener>(listener, listenerQueue);
                listeners.add(wr);
            }
        }
    }

    /**
     * 根据不同的状态，执行状态迁移驱动；
     * @param newState
     * @param result
     */
    public void dispatchState(State newState, AuthResult result) {
        // All transitions are serialized on lock, so a mark method's check, update and synchronous
        // notification form one step relative to other dispatches.
        synchronized (lock) {
            switch (newState) {
            case STATE_NONE:
                resetState();
                break;
            case STATE_AUTHING:
                startAuthing();
                break;
            case STATE_SUCCESS:
                markSuccess();
                break;
            case STATE_FAIL:
                // Only this branch uses result; the other callers pass null.
                markFail(result);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 鉴权状态重置为空闲状态；
     */
    public void resetState() {
        // Only a real change is reported; no listener is told, and failCount and the timestamps
        // stay as they are.
        if (state != State.STATE_NONE) {
            State oldState = state;
            state = State.STATE_NONE;
            if (NetworkEnvironment.getInstance().isLogEnabled()) {
                reportStateChange(oldState, state);
            }
        }
    }

    /**
     * 启动鉴权状态；
     */
    public void startAuthing() {
        // Entering STATE_AUTHING notifies no one; its effect is that CsAuthManager.sendAuthRequest
        // returns early while isAuthing is true.
        if (state != State.STATE_AUTHING) {
            State oldState = state;
            state = State.STATE_AUTHING;
			if (NetworkEnvironment.getInstance().isLogEnabled()) {
				reportStateChange(oldState, state);
			}
        }
    }

    /**
     * 标记鉴权成功以及处理；
     */
    public void markSuccess() {
        if (state != State.STATE_SUCCESS) {
            State oldState = state;
            state = State.STATE_SUCCESS;
            if (NetworkEnvironment.getInstance().isLogEnabled()) {
                reportStateChange(oldState, state);
            }
            // Success clears the failure count, so CsAuthManager's limit of fewer than two
            // failures starts over.
            failCount = 0;
            notifyListenersSuccess();
        }
        // Refreshed on every success, even a repeated one, which extends the window checked by
        // isRecentlySucceeded.
        lastSuccessTime = System.currentTimeMillis();
    }

    /**
     * 标记鉴权失败以及处理；
     * @param result
     */
    public void markFail(AuthResult result) {
        if (state != State.STATE_FAIL ) {
            State oldState = state;
            state = State.STATE_FAIL;
            if (NetworkEnvironment.getInstance().isLogEnabled()) {
                reportStateChange(oldState, state);
            }
            // Counted only on entry to STATE_FAIL, so two failures count twice only if another
            // state comes between them; e.g. fail, authing, fail gives 2, which stops
            // CsAuthManager's automatic resends.
            failCount++;
            notifyListenersFailure(failCount, result);
        }
        // Updated on every failure, which restarts the window checked by isBlockedByFailure.
        lastFailTime = System.currentTimeMillis();
    }

    public boolean isAuthing() {
        return (state == State.STATE_AUTHING);
    }

    /**
     * 最近是否鉴权成功过；即距上次鉴权成功未超过鉴权的更新周期；
     *
     * @return
     */
    public boolean isRecentlySucceeded() {
        // While lastSuccessTime is still -1, the difference is the current time plus one
        // millisecond, so the result is false unless the update period exceeds that.
        return (System.currentTimeMillis() - lastSuccessTime) < NetworkEnvironment.getInstance().getUpdatePeriod();
    }

    /**
     * 是否被鉴权失败造成的使用限制：鉴权失败、时间未超过一个处罚周期，而且错误码为-8；
     *
     * @return
     */
    public boolean isBlockedByFailure() {
        // All three must hold. errorCode here is the request-level code stored by onAuthFailure,
        // not authRet; e.g. a failure with -8 at time T blocks until T plus the fail retry period.
        return state == State.STATE_FAIL
                && (System.currentTimeMillis() - lastFailTime) < NetworkEnvironment.getInstance().getFailRetryPeriod()
                && this.errorCode == -8;
    }

    /**
     * 错误码不是-1100，或者距上次鉴权已超过处罚周期的一半时，允许重试；
     * @param lastAuthTime
     * @return
     */
    public boolean isRetryAllowed(long lastAuthTime) {
        // Example: with a retry period of 60000 ms and errorCode -1100, a call 20000 ms after
        // lastAuthTime is refused and one 31000 ms after is allowed; any other errorCode allows it
        // at once.
        return (errorCode != -1100 ||
                (System.currentTimeMillis() - lastAuthTime) > (NetworkEnvironment.getInstance().getFailRetryPeriod() / 2));
    }
    
    /**
     * 启动执行鉴权状态；
     */
    public void startAuth() {
        dispatchState(State.STATE_AUTHING, null);
    }

    /**
     * 鉴权成功之后，做出状态机调整和通知；
     * @param errorCode
     * @param authRet
     */
    public void onAuthSuccess(int errorCode, int authRet) {
        // The codes are stored before the transition, so isBlockedByFailure and isRetryAllowed see
        // the newest result.
        this.errorCode = errorCode;
        this.authRet = authRet;
        dispatchState(State.STATE_SUCCESS, null);
    }

    /**
     * 鉴权失败之后，做出状态机调整和通知；
     * @param errorCode
     * @param authRet
     */
    public void onAuthFailure(int errorCode, int authRet) {
        this.errorCode = errorCode;
        this.authRet = authRet;
        // This snapshot travels with the posted failure notification, which reads errorCode from
        // it rather than from the field.
        AuthResult result = new AuthResult(errorCode, authRet);
        dispatchState(State.STATE_FAIL, result);
    }

    /**
     * 通知鉴权成功;
     */
    public void notifyListenersSuccess() {
        if (NetworkEnvironment.getInstance().isLogEnabled()) {
            reportNotifyType((byte) 1);
        }
        // Runs from markSuccess while lock is held, so listeners are called synchronously on the
        // caller's thread.
        for (WeakReference<AuthListener> wr : listeners) {
            AuthListener auth = wr.get();
            if (auth != null) {
                auth.onAuthStateSuccess();
            }
        }
    }

    /**
     * 通知鉴权失败；
     * @param failCount
     * @param result
     */
    public void notifyListenersFailure(final int failCount, final AuthResult result) {
        if (NetworkEnvironment.getInstance().isLogEnabled()) {
            reportNotifyType((byte) 2);
        }
        // 通过默认Handler投递通知
        HandlerUtil.getDefaultHandler().post(new Runnable() {
            @Override
            public void run() {
                // Runs later on the default Handler after lock has been released, so
                // isBlockedByFailure is evaluated at delivery time, not at the moment of failure.
                for (WeakReference<AuthListener> wr : listeners) {
                    AuthListener auth = wr.get();
                    if (auth != null && result != null) {
                        auth.onAuthResult(failCount, isBlockedByFailure(), result.errorCode);
                    }
                }
            }
        });
    }
    
    /**
     * 鉴权返回的结果；
     */
    public class AuthResult {
        int errorCode;
        int authRet;

        public AuthResult(int errorCode, int authRet) {
            this.errorCode = errorCode;
            this.authRet = authRet;
        }
    }

    /**
     * 状态迁移上报
     */
    public void reportStateChange(State oldState, State newState) {
        StatCSChannelData stat = new StatCSChannelData();
        // behavior 5 marks a state change and 6 a notification; behaviorType 6 sets these apart
        // from ConnectionStateMachine's reports, which use 3.
        stat.layerType = 2;
        stat.behaviorType = 6;
        stat.behavior = 5;

        StringBuilder extra = new StringBuilder();
        // extra carries the enum names, e.g. "oldState: STATE_AUTHING;newState: STATE_FAIL;".
        extra.append("oldState: ").append(oldState).append(";");
        extra.append("newState: ").append(newState).append(";");
        stat.extra = extra.toString();

        NetworkEnvironment.getInstance().onChannelData(stat);
    }

    /**
     * 状态机回调上报
     */
    public void reportNotifyType(byte notifyType) {
        StatCSChannelData stat = new StatCSChannelData();

        stat.layerType = 2;
        stat.behaviorType = 6;
        stat.behavior = 6;

        StringBuilder extra = new StringBuilder();
        // In this class notifyType is 1 for success and 2 for failure.
        extra.append("NotifyType: ").append(notifyType).append(";");
        stat.extra = extra.toString();

        NetworkEnvironment.getInstance().onChannelData(stat);
    }
}

/*
 * Holds the connection's state and tells weakly held ConnectionListener objects about each
 * transition and about result codes. Requests arrive through requestSuccess, requestFail,
 * requestTimeout and requestReset, which all call dispatchState. That method holds lock while the
 * matching mark method applies its own entry rule, reports the change when logging is on and calls
 * listeners synchronously. NONE is reachable only from FAIL or TIMEOUT, TIMEOUT only from SUCCESS,
 * SUCCESS and FAIL from any other state, and RESET from every state including itself.
 * handleResultCode notifies listeners without changing state.
 */
package com.tencent.basemodule.network.cssecurity;

import com.tencent.basemodule.network.environment.NetworkEnvironment;
import com.tencent.protocol.jce.StatCSChannelData;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 连接状态机
 *
 */
public class ConnectionStateMachine {

    /**
     * 描述：连接状态
     *
     */
    public enum State {
        /**
         * From STATE_RESET only success, failure or another reset can follow, since a timeout
         * needs SUCCESS and the return to NONE needs FAIL or TIMEOUT.
         */
        STATE_NONE, STATE_SUCCESS, STATE_FAIL, STATE_TIMEOUT, STATE_RESET
    }

    /**
     * 同步锁
     */
    public final Object lock = new Object();

    /**
     * 弱引用释放时的队列。
     */
    public ReferenceQueue<ConnectionListener> listenerQueue;

    /**
     * 监听连接状态的对象
     */
    public ConcurrentLinkedQueue<WeakReference<ConnectionListener>> listeners;

    /**
     * 记录当前连接的状态；
     */
    public State state;

    public ConnectionStateMachine() {
        listenerQueue = new ReferenceQueue<ConnectionListener>();
        listeners = new ConcurrentLinkedQueue<WeakReference<ConnectionListener>>();
        // Starts idle, so timeouts and returns to NONE are ignored until a success or failure
        // happens.
        state = State.STATE_NONE;
    }

    /**
     * 添加监听者，同一个listener不会重复加入；
     * 
     * @param listener
     */
    public void addListener(ConnectionListener listener) {
        if (listener != null) {
            Reference<? extends ConnectionListener> reference = null;
            // Removes entries whose listener was collected; this is the only pruning, while the
            // notify loops just skip cleared entries.
            while ((reference = listenerQueue.poll()) != null) {
                listeners.remove(reference);
            }
            boolean hasAdd = false;
            for (WeakReference<ConnectionListener> wr : listeners) {
                if (listener == wr.get()) {
                    hasAdd = true;
                }
            }
            if (!hasAdd) {
                WeakReference<ConnectionListener> wr = new WeakReference<ConnectionListener>(listener, listenerQueue);
                listeners.add(wr);
            }
        }
    }

    /**
     * 判断是否连接成功;
     */
    public boolean isConnected() {
        // True only for STATE_SUCCESS; CsAuthManager.isAuthenticated answers from this and not
        // from the auth machine.
        return state == State.STATE_SUCCESS;
    }

    /**
     * 根据不同的状态，执行状态迁移驱动；
     * @param newState
     */
    public void dispatchState(State newState) {
        // Serializing on lock makes each check-and-set plus its notification one step relative to
        // other dispatches; CsAuthManager also synchronizes on this object itself.
        synchronized (lock) {
            switch (newState) {
            case STATE_NONE:
            	// A NONE request only recovers from failure or timeout; from SUCCESS or RESET it
            	// does nothing.
            	resetFromFailure();
                break;
            case STATE_SUCCESS:
                markSuccess();
                break;
            case STATE_FAIL:
                markFail();
                break;
            case STATE_TIMEOUT:
            	markTimeout();
                break;
            case STATE_RESET:
            	markReset();
            	break;
            default:
                break;
            }
        }
    }

    /**
     * 通知连接返回码；
     */
    public void handleResultCode(int resultCode) {
        // Changes no state and takes no lock, so it fires in any state; CsAuthManager wraps it in
        // synchronized(connState).
        notifyResultCode(resultCode);
    }
    
    /**
     * 失败或超时状态转空闲状态
     */
    public void resetFromFailure() {
		// No listener is told about this return to idle.
		if (state == State.STATE_FAIL || state == State.STATE_TIMEOUT) {
			State oldState = state;
			state = State.STATE_NONE;
			if (NetworkEnvironment.getInstance().isLogEnabled()) {
				reportStateChange(oldState, state);
			}
		}
    }

    /**
     * 标记连接成功以及处理；
     */
    public void markSuccess() {
        // A repeated success notifies nothing; from any other state, including RESET, listeners
        // get onSuccess once.
        if (state != State.STATE_SUCCESS) {
            State oldState = state;
            state = State.STATE_SUCCESS;
            if (NetworkEnvironment.getInstance().isLogEnabled()) {
                reportStateChange(oldState, state);
            }
            notifySuccess();
        }
    }

    /**
     * 标记连接失败以及处理；
     */
    public void markFail() {
        // Repeated failures are swallowed, so CsAuthManager's onFail-driven auth send happens once
        // per entry into FAIL.
        if (state != State.STATE_FAIL) {
            State oldState = state;
            state = State.STATE_FAIL;
            if (NetworkEnvironment.getInstance().isLogEnabled()) {
                reportStateChange(oldState, state);
            }
            notifyFail();
        }
    }

    /**
     * 成功转超时状态
     */
    public void markTimeout() {
        // A timeout outside STATE_SUCCESS is dropped without a report; e.g. a timeout after FAIL
        // leaves FAIL.
        if (state == State.STATE_SUCCESS) {
            State oldState = state;
            state = State.STATE_TIMEOUT;
            if (NetworkEnvironment.getInstance().isLogEnabled()) {
                reportStateChange(oldState, state);
            }
            notifyTimeout();
        }
    }

    /**
     * 任意状态都可转重置状态
     */
    public void markReset() {
        // No guard: every reset request, even in STATE_RESET, reports and reaches onReset.
        State oldState = state;	
		state = State.STATE_RESET;
		if (NetworkEnvironment.getInstance().isLogEnabled()) {
			reportStateChange(oldState, state);
		}
		notifyReset();
    }

    
    /**
     * 请求迁移到连接成功状态；
     */
    public void requestSuccess() {
        dispatchState(State.STATE_SUCCESS);
    }
    
    /**
     * Like requestSuccess, these only name the target; the mark methods decide whether anything
     * changes.
     */
    public void requestFail() {
    	dispatchState(State.STATE_FAIL);
    }
    
    public void requestTimeout() {
    	dispatchState(State.STATE_TIMEOUT);
    }
    
    public void requestReset() {
    	dispatchState(State.STATE_RESET);
    }

    /**
     * 通知连接成功;
     */
    public void notifySuccess() {
        if (NetworkEnvironment.getInstance().isLogEnabled()) {
            reportNotifyType((byte) 1);
        }
        for (WeakReference<ConnectionListener> wr : listeners) {
            ConnectionListener listener = wr.get();
            if (listener != null) {
                listener.onSuccess();
            }
        }
    }

    /**
     * 通知连接失败；
     */
    public void notifyFail() {
        if (NetworkEnvironment.getInstance().isLogEnabled()) {
            reportNotifyType((byte) 2);
        }
        for (WeakReference<ConnectionListener> wr : listeners) {
            ConnectionListener listener = wr.get();
            if (listener != null) {
                listener.onFail();
            }
        }
    }

    /**
     * 通知连接超时；
     */
    public void notifyTimeout() {
        if (NetworkEnvironment.getInstance().isLogEnabled()) {
            reportNotifyType((byte) 3);
        }
        for (WeakReference<ConnectionListener> wr : listeners) {
            ConnectionListener listener = wr.get();
            if (listener != null) {
                listener.onTimeout();
            }
        }
    }

    /**
     * 通知返回码；
     */
    public void notifyResultCode(int resultCode) {
        // The code is passed through unchanged; CsAuthManager calls this only for codes above
        // zero.
        if (NetworkEnvironment.getInstance().isLogEnabled()) {
            reportNotifyType((byte) 4);
        }
        for (WeakReference<ConnectionListener> wr : listeners) {
            ConnectionListener listener = wr.get();
            if (listener != null) {
                listener.onResultCode(resultCode);
            }
        }
    }

    /**
     * 通知重置；
     */
    public void notifyReset() {
		if (NetworkEnvironment.getInstance().isLogEnabled()) {
	            reportNotifyType((byte) 5);
		}
		for (WeakReference<ConnectionListener> wr : listeners) {
			ConnectionListener listener = wr.get();
			if (listener != null) {
				listener.onReset();
			}
		}
    }
 
    /**
     * 状态迁移上报
     */
    public void reportStateChange(State oldState, State newState) {
        StatCSChannelData stat = new StatCSChannelData();

        stat.layerType = 2;
        stat.behaviorType = 3;
        stat.behavior = 5;

        StringBuilder extra = new StringBuilder();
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
        stat.behaviorType = 3;
        stat.behavior = 6;

        StringBuilder extra = new StringBuilder();
        // notifyType values used here: 1 success, 2 fail, 3 timeout, 4 result code, 5 reset.
        extra.append("NotifyType: ").append(notifyType).append(";");
        stat.extra = extra.toString();

        NetworkEnvironment.getInstance().onChannelData(stat);
    }
}

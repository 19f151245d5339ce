package com.tencent.basemodule.common.callback;

import com.tencent.basemodule.util.HandlerUtil;

/**
 * ListenerManager keeps its observers in a {@link CallbackHelper}, which holds them by
 * weak references, and notifies them through a callback.
 */
public abstract class ListenerManager<T extends Listener>
{

    public CallbackHelper<T> callbacks = new CallbackHelper<T>();
    
    /**
     * add a listener to the observer list
     * 
     * @param listener The listener to be added.
     */
    public void addListener(T listener)
    {
        this.callbacks.register(listener);
    }

    /**
     * remove the listener from the observer list
     * 
     * @param listener The listener to be removed.
     */
    public void removeListener(T listener)
    {
        this.callbacks.unregister(listener);
    }
    
    /**
     * Posts the broadcast to the main handler. Listeners therefore run there later, not before
     * this method returns.
     */
    protected void broadcastOnMainThread(final CallbackHelper.Callback<T> callback) {
        HandlerUtil.getMainHandler().post(new Runnable() {
            
            @Override
            public void run() {
                ListenerManager.this.broadcast(callback);
            }
        });
    }

    /**
     * Runs the callback on the calling thread, while CallbackHelper holds its list lock.
     */
    protected void broadcast(CallbackHelper.Callback<T> callback) {
        this.callbacks.broadcast(callback);
    }

    

}

package com.tencent.basemodule.common.callback;

import com.tencent.basemodule.util.LogUtils;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.ConcurrentModificationException;

/**
 * Observer list that holds listeners weakly, so registering never keeps a listener alive. A
 * listener with no other strong reference is dropped silently.
 */
public class CallbackHelper<ICallback extends Listener>
{
    // references whose listeners have been collected.
    protected ReferenceQueue<ICallback> referenceQueue = new ReferenceQueue<ICallback>();
    // the observer list.
    protected ArrayList<WeakReference<ICallback>> listeners = new ArrayList<WeakReference<ICallback>>();

    public interface Callback<T> 
    {
        void call(T t);
    }

    public CallbackHelper()
    {
    }

    /**
     * add a listener to the observer list
     * 
     * @param listener The listener to be added.
     */
    public void register(ICallback listener) 
    {
        if (listener != null) 
        {
            synchronized (this.listeners) 
            {
                // first drop references to collected listeners.
                Reference<? extends ICallback> item;
                do 
                {
                    // Only references created in register with referenceQueue show up here, and
                    // only after their listener is collected.
                    item = this.referenceQueue.poll();
                    if (item != null)
                    {
                        this.listeners.remove(item);
                    }
                } while (item != null);

                try
                {
                    // avoid the double add function
                    // Iterate through the list to make sure you don't
                    // try to add a callback multiple times
                    for (WeakReference<ICallback> ref : listeners)
                    {
                        // Identity comparison. A listener that is equal by equals() but is a
                        // different object is added again.
                        if (ref.get() == listener)
                        {
                            return;
                        }
                    }
                }
                catch (ConcurrentModificationException e)
                {
                }

                // Tying the reference to referenceQueue lets a later register call purge this
                // entry once the listener is collected.
                WeakReference<ICallback> callback = new WeakReference<ICallback>(listener,
                        this.referenceQueue);
                this.listeners.add(callback);
            }
        }
    }
    
    /**
     * remove the listener from the observer list
     * 
     * @param listener The listener to be removed.
     */
    public void unregister(ICallback listener)
    {
        if (listener != null) 
        {
            synchronized (this.listeners) 
            {
                try
                {
                    // Iterate through the list to find the listener
                    for (WeakReference<ICallback> ref : listeners)
                    {
                        // Returning right after the remove keeps the loop from advancing its
                        // iterator over the changed list.
                        if (ref.get() == listener)
                        {
                            // do remove the observer from the list.
                            this.listeners.remove(ref);
                            return;
                        }
                    }
                }
                catch (ConcurrentModificationException e)
                {
                    return;
                }
                
            }
        }
    }
    
    /**
     * clear all listeners.
     */
    public void clear()
    {
        synchronized (this.listeners) 
        {
            this.listeners.clear();
        }
    }
    
    /**
     * Calls each live listener while holding the list lock. If one callback throws, it is
     * swallowed and the rest still run. A null callback makes this a no-op.
     */
    public void broadcast(Callback<ICallback> callback)
    {
        synchronized (this.listeners)
        {
            try
            {
                LogUtils.logWithCaller("CallbackHelper", "broadcast---mWeakCallbackArrayList = " + listeners.size());
                for (WeakReference<ICallback> ref : new ArrayList<WeakReference<ICallback>>(listeners))
                {
                    Listener ic = (Listener) ref.get();
                    LogUtils.logWithCaller("CallbackHelper", "broadcast---listener = " + ic);
                    if (ic != null && callback != null)
                    {
                        try
                        {
                            callback.call((ICallback) ic);
                        }
                        catch (Throwable e)
                        {

                        }
                    }
                }
            }
            catch (ConcurrentModificationException e)
            {
                // The lock is reentrant, but iteration runs over a copy, so a callback that
                // registers or unregisters on the same thread does not end the broadcast.
                return;
            }

        }
    }

    

}

/*
 * Keeps weak references to SD card listeners and registers SdCardEventReceiver for media
 * broadcasts. MemoryTrimmer builds it and calls register with the application. The receiver
 * reports back through MemoryTrimmer, which calls notifyMounted or notifyUnmounted to walk the
 * queue. Cleared references are dropped only when a listener is added.
 */
package com.tencent.basemodule.common.systemevent;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class SdCardMonitor
{

    protected ReferenceQueue<SystemEventListener> referenceQueue = new ReferenceQueue<SystemEventListener>();
    /**
     * There is no remove method here; an entry leaves only after its listener is collected and the
     * next addListener prunes it.
     */
    protected ConcurrentLinkedQueue<WeakReference<SystemEventListener>> listeners = new ConcurrentLinkedQueue<WeakReference<SystemEventListener>>();
    public SdCardEventReceiver receiver = new SdCardEventReceiver();
    
    protected SdCardMonitor()
    {
      
    }
    
    /**
     * add a listener to the observer list
     * 
     * @param listener The listener to be added.
     */
    protected void addListener(SystemEventListener listener)
    {
        if (listener != null)
        {
            // first drop references to collected listeners.
            Reference<? extends SystemEventListener> item;
            do
            {
                item = this.referenceQueue.poll();
                if (item != null)
                    this.listeners.remove(item);
            } while (item != null);
            
            // avoid the double add function
            for (WeakReference<SystemEventListener> ml : this.listeners)
            {
                // An identity check on the live referent keeps one entry per listener object.
                if (ml.get() == listener)
                    return;
            }

            WeakReference<SystemEventListener> ref = new WeakReference<SystemEventListener>(
                    listener, this.referenceQueue);
            this.listeners.add(ref);
        }
    }

    protected void register(Context context)
    {

        // Five media actions are listened for; SdCardEventReceiver counts only MEDIA_MOUNTED as
        // mounted, so the other four all lead to notifyUnmounted.
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addDataScheme("file"); // sdcard 挂载变化时，消息必须带有该 scheme
                                      // 否则接收不到

        try
        {
            // Registered on the application context; a registration failure is swallowed and
            // leaves no receiver in place.
            context.getApplicationContext().registerReceiver(this.receiver, filter);
        }
        catch (Exception e)
        {
            
        }
    }
    
    protected void notifyMounted()
    {
        for (WeakReference<SystemEventListener> ml : this.listeners)
        {
            // A collected listener yields null here and is skipped, whether or not its reference
            // has been pruned yet.
            SystemEventListener m = (SystemEventListener) ml.get();
            
            if (m != null)
            {
                m.onMounted();
            }
        }
    }
    
    protected void notifyUnmounted()
    {
        for (WeakReference<SystemEventListener> ml : this.listeners)
        {
            SystemEventListener m = (SystemEventListener) ml.get();
            if (m != null)
            {
                m.onUnmounted();
            }
        }
    }
    
    public interface SystemEventListener
    {
        void onMounted();
        void onUnmounted();
    }


}

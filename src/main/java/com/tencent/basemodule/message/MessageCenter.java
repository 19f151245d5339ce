/*
 * Routes Android messages by their what code to listeners held through weak references, so
 * registering does not keep a listener alive. register and unregister edit a map from code to
 * listener list. MessageHandler forwards each message it handles to dispatch, which calls every
 * live listener for that code. All three take the instance lock, and one ReferenceQueue is shared
 * by every list so cleared references can be pruned.
 */
package com.tencent.basemodule.message;

import android.os.Message;

import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.message.handler.MessageHandler2;
import com.tencent.basemodule.message.handler.MessageListener;
import com.tencent.basemodule.util.LogUtils;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MessageCenter implements MessageListener {
    public static MessageCenter instance = null;

    /**
     * A TreeMap keyed by message code; a list is created on first register and dropped by
     * unregister once it empties.
     */
    public final Map<Integer, List<WeakReference<MessageListener>>> listeners =
            new TreeMap<Integer, List<WeakReference<MessageListener>>>();

    /**
     * Each WeakReference is created with this queue, so the collector enqueues it once its
     * listener is gone.
     */
    protected ReferenceQueue<MessageListener> refQueue =
            new ReferenceQueue<MessageListener>();

    public static synchronized MessageCenter getInstance() {
        if (instance == null) {
            instance = new MessageCenter();
        }
        return instance;
    }

    public synchronized void register(int message, MessageListener listener) {
        if (listener == null) {
            return;
        }

        List<WeakReference<MessageListener>> listenerList =
                this.listeners.get(Integer.valueOf(message));

        if (listenerList != null) {
            // Drains the shared queue, removing each cleared reference from this message's list.
            Reference finished = refQueue.poll();
            while (finished != null) {
                listenerList.remove(finished);
                finished = refQueue.poll();
            }
        }

        if (listenerList == null) {
            listenerList = new ArrayList<>();
            this.listeners.put(Integer.valueOf(message), listenerList);
        }

        for (WeakReference<MessageListener> ref : listenerList) {
            if (ref != null) {
                MessageListener queueListener = ref.get();

                // The check is by identity, so registering the same listener twice for one code
                // keeps a single entry.
                if (queueListener == listener) {
                    return;
                }
            }
        }

        listenerList.add(new WeakReference<MessageListener>(listener, refQueue));
    }

    public synchronized void unregister(int message, MessageListener listener) {
        List<WeakReference<MessageListener>> listenerList = this.listeners.get(message);
        if (listenerList == null) {
            return;
        }

        for (WeakReference<MessageListener> itr : listenerList) {
            // Compares by identity and removes only the first match; returning right after the
            // removal stops the loop from continuing over the changed list.
            if (itr.get() == listener) {
                listenerList.remove(itr);

                if (listenerList.isEmpty()) {
                    listeners.remove(Integer.valueOf(message));
                }

                return;
            }
        }

    }

    public synchronized void dispatch(Message msg) {
        if (msg == null) {
            return;
        }
        try {
            List<WeakReference<MessageListener>> listenerList =
                    this.listeners.get(Integer.valueOf(msg.what));
            if ((listenerList != null) && (!listenerList.isEmpty())) {
                // Works on a copy, so a listener that registers or unregisters from inside its
                // callback does not disturb this loop; such a call runs on this same thread, which
                // already holds the lock.
                List<WeakReference<MessageListener>> listenerListArr =
                        new ArrayList<>(listenerList);
                // Every registered listener receives the message, a MessageHandler through
                // handleMessage and a MessageHandler2 through processMessage; a collected listener
                // is skipped.
                LogUtils.logAssistantWarning("mile");
                for (WeakReference<MessageListener> m : listenerListArr) {
                    MessageListener listener = m == null ? null : m.get();
                    if (listener instanceof MessageHandler) {
                        ((MessageHandler) listener).handleMessage(msg);
                    } else if (listener instanceof MessageHandler2) {
                        ((MessageHandler2) listener).processMessage(msg);
                    }
                }
            }
        } catch (Throwable e) {
            // If one listener throws, this dispatch ends, so listeners after it in the list miss
            // the message.
            e.printStackTrace();
            System.gc();
        }
    }

    /**
     * Same list as register.
     */
    public void registerSecondary(int message, MessageHandler listener) {
        register(message, listener);
    }

    /**
     * Alias of register for a handler listener.
     */
    public void registerShort(int message, MessageHandler listener) {
        register(message, listener);
    }

    public void unregisterShort(int message, MessageHandler listener) {
        unregister(message, listener);
    }
}

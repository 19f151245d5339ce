package com.tencent.basemodule.message;

import android.os.Message;

import com.tencent.basemodule.message.listener.MessageListener;
import com.tencent.basemodule.message.listener.SecondaryMessageListener;
import com.tencent.basemodule.message.listener.ShortMessageListener;
import com.tencent.basemodule.util.LogUtils;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Maps message ids to weakly held listeners, so registering does not keep a listener alive.
 */
public class MessageCenter implements MessageListener {
    /**
     * Created lazily by the synchronized getInstance.
     */
    public static MessageCenter instance = null;

    public final Map<Integer, List<WeakReference<MessageListener>>> listeners =
            new TreeMap<Integer, List<WeakReference<MessageListener>>>();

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
            // Drops references whose listeners were collected; only this id's list is cleaned, so
            // stale entries in other lists stay until they are removed by hand.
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

        // Ignores a listener already registered for this id.
        for (WeakReference<MessageListener> ref : listenerList) {
            if (ref != null) {
                MessageListener queueListener = ref.get();

                if (queueListener == listener) {
                    return;
                }
            }
        }

        // Registering the queue lets collected references be found by the poll above.
        listenerList.add(new WeakReference<MessageListener>(listener, refQueue));
    }

    public synchronized void unregister(int message, MessageListener listener) {
        List<WeakReference<MessageListener>> listenerList = this.listeners.get(message);
        if (listenerList == null) {
            return;
        }

        // Returning right after remove keeps this iteration safe; continuing would throw
        // ConcurrentModificationException.
        for (WeakReference<MessageListener> itr : listenerList) {
            if (itr.get() == listener) {
                listenerList.remove(itr);

                // Empty lists are removed so the map does not keep unused ids.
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
                // Iterates a copy so listener callbacks may register or unregister without
                // breaking the loop.
                List<WeakReference<MessageListener>> listenerListArr =
                        new ArrayList<>(listenerList);
                // Ids 1001 to 1999 go to ShortMessageListener; a listener of another type throws
                // ClassCastException and ends delivery.
                if ((msg.what > 1000) && (msg.what < 2000)) {
                    LogUtils.logAssistantWarning("mile");
                    for (WeakReference<MessageListener> m : listenerListArr) {
                        if (m != null) {
                            MessageListener listener = m.get();
                            if (listener != null) {
                                ((ShortMessageListener) listener).onShortMessage(msg);
                            }
                        }
                    }
                } else if ((msg.what > 13000) && (msg.what < 18000)) {
                    for (WeakReference<MessageListener> m : listenerListArr) {
                        // A collected listener is null here and the call throws, stopping the
                        // loop.
                        if (m != null) {
                            ((SecondaryMessageListener) m.get()).onSecondaryMessage(msg);
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
            System.gc();
        }
    }

    /**
     * Same list as register; the cast only changes the static type.
     */
    public void registerSecondary(int message, SecondaryMessageListener listener) {
        register(message, (MessageListener) listener);
    }

    public void registerShort(int message, ShortMessageListener listener) {
        register(message, (MessageListener) listener);
    }

    public void unregisterShort(int message, ShortMessageListener listener) {
        unregister(message, (MessageListener) listener);
    }
}

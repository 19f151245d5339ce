/*
 * Turns download and install messages from MessageCenter into DownloadStatus changes and forwards
 * them to listeners registered per ticket. The constructor subscribes to a fixed set of message
 * codes. handleMessage takes the ticket from msg.obj, maps msg.what to a status and calls
 * notifyState. notifyState looks up the ticket's DownloadInfo through DownloadProxy, holds back
 * some states for wise downloads, and calls the matching listeners. Listeners are held only
 * through weak references tied to referenceQueue, and addListener clears out the collected ones
 * before it adds a new one.
 */
package com.tencent.basemodule.download;

import android.app.Application;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.DownloadStatuses.DownloadStatus;
import com.tencent.basemodule.install.TaskInfo;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadStateNotifier implements MessageHandler {
    public static DownloadStateNotifier instance;
    /**
     * Receives each WeakReference made in addListener once its listener has been collected; the
     * queue is emptied at the next addListener call.
     */
    protected ReferenceQueue<DownloadStateListener> referenceQueue;

    public interface DownloadStateListener {
        void onStateChanged(String str, DownloadStatus downloadStatus);
    }

    public DownloadStateNotifier() {
        // Only these codes are registered; cases in handleMessage for codes not listed here
        // (1304-1306, 1033-1037) are reached only if something else delivers them.
        MessageCenter.getInstance().registerShort(1002, this);
        MessageCenter.getInstance().registerShort(1003, this);
        MessageCenter.getInstance().registerShort(1005, this);
        MessageCenter.getInstance().registerShort(1007, this);
        MessageCenter.getInstance().registerShort(1006, this);
        MessageCenter.getInstance().registerShort(1294, this);
        MessageCenter.getInstance().registerShort(1008, this);
        MessageCenter.getInstance().registerShort(1010, this);
        MessageCenter.getInstance().registerShort(1013, this);
        MessageCenter.getInstance().registerShort(1012, this);
        MessageCenter.getInstance().registerShort(1022, this);
        MessageCenter.getInstance().registerShort(1001, this);
        MessageCenter.getInstance().registerShort(1071, this);
        MessageCenter.getInstance().registerShort(1032, this);
        // The field initializer has already set this to null. notifyState checks for a null map,
        // so a message that reaches it before this assignment notifies no one.
        this.listeners = new ConcurrentHashMap<>();
        this.referenceQueue = new ReferenceQueue<>();
    }

    /**
     * Lazily creates the single shared instance. Building it subscribes to the message codes, so
     * no messages are handled before the first call.
     */
    public static synchronized DownloadStateNotifier getInstance() {
        DownloadStateNotifier downloadStateNotifier;
        synchronized (DownloadStateNotifier.class) {
            if (instance == null) {
                instance = new DownloadStateNotifier();
            }
            downloadStateNotifier = instance;
        }
        return downloadStateNotifier;
    }

    /**
     * Does nothing for a null listener or an empty ticket. Holding the listeners monitor, it first
     * empties referenceQueue, then registers the listener unless the same instance is already in
     * the ticket's list. Listeners are compared by identity: adding L twice for ticket "a" keeps a
     * single reference.
     */
    public void addListener(String ticket, DownloadStateListener listener) {
        if (listener != null) {
            if (!TextUtils.isEmpty(ticket)) {
                synchronized (this.listeners) {
                    // drop references whose listeners have been collected
                    while (true) {
                        Reference<? extends DownloadStateListener> reference = this.referenceQueue.poll();
                        if (reference == null) {
                            break;
                        }
                        // Removing map entries during this loop is allowed because
                        // ConcurrentHashMap iterators are weakly consistent.
                        Iterator<String> iterator = this.listeners.keySet().iterator();
                        while (iterator.hasNext()) {
                            String key = iterator.next();
                            ArrayList<WeakReference<DownloadStateListener>> refCache = this.listeners.get(key);
                            // The copy lets refCache be changed while looping. The == test works
                            // because the queue returns the same WeakReference object that was
                            // registered.
                            ArrayList<WeakReference<DownloadStateListener>> removeCache = new ArrayList<>();
                            removeCache.addAll(refCache);
                            for (WeakReference<DownloadStateListener> oldRef : removeCache) {
                                if (oldRef == reference) {
                                    refCache.remove(oldRef);
                                }
                            }
                            // A ticket whose list becomes empty is dropped, so containsKey below
                            // fails for it and a fresh list is made.
                            if (refCache.size() == 0) {
                                this.listeners.remove(key);
                            }
                        }
                    }
                    if (this.listeners.containsKey(ticket)) {
                        Iterator<WeakReference<DownloadStateListener>> it = this.listeners.get(ticket).iterator();
                        while (it.hasNext()) {
                            if (it.next().get() == listener) {
                                return;
                            }
                        }
                        // Tying the reference to referenceQueue puts it on the queue once the
                        // listener is collected, and the purge above then removes it.
                        WeakReference<DownloadStateListener> reference = new WeakReference<>(listener, this.referenceQueue);
                        ArrayList<WeakReference<DownloadStateListener>> list = this.listeners.get(ticket);
                        if (list != null) {
                            list.add(reference);
                        } else {
                            list = new ArrayList<>();
                            list.add(reference);
                            this.listeners.put(ticket, list);
                        }
                    } else {
                        WeakReference<DownloadStateListener> reference = new WeakReference<>(listener, this.referenceQueue);
                        ArrayList<WeakReference<DownloadStateListener>> arrayList = new ArrayList<>();
                        arrayList.add(reference);
                        this.listeners.put(ticket, arrayList);
                    }
                }
            }
        }
    }

    /**
     * Maps each ticket to weak references of its listeners. The lists are changed only inside
     * synchronized(listeners) in this class.
     */
    public ConcurrentHashMap<String, ArrayList<WeakReference<DownloadStateListener>>> listeners = null;
    public Application app = Global.getApp();

    @Override
    public void handleMessage(Message msg) {
        String ticket = "";
        TaskInfo extra = null;
        // A String obj is the ticket itself; a TaskInfo supplies its extra field. Any other obj
        // leaves the ticket empty, and the message is dropped.
        if (msg.obj instanceof String) {
            ticket = (String) msg.obj;
        }else if (msg.obj instanceof TaskInfo) {
            extra = (TaskInfo) msg.obj;
            ticket = extra.extra;
        }

        if (TextUtils.isEmpty(ticket)) {
            return;
        }

        DownloadStatus status = null;
        // only the install related messages pass their task info on
        TaskInfo taskInfo = null;
        // Codes that do not appear here leave status null, and nothing is sent. Several codes
        // share a status, for example 1002, 1003 and 1010 all give DOWNLOADING.
        switch (msg.what) {
            case 1001:
            case 1071:
                status = DownloadStatus.DOWNLOAD;
                break;
            case 1002:
            case 1003:
                status = DownloadStatus.DOWNLOADING;
                break;
            case 1005:
                status = DownloadStatus.PAUSED;
                break;
            case 1006:
                status = DownloadStatus.DOWNLOADED;
                break;
            case 1007:
                status = DownloadStatus.FAIL;
                break;
            case 1008:
                status = DownloadStatus.QUEUING;
                break;
            case 1010:
                status = DownloadStatus.DOWNLOADING;
                break;
            case 1012:
                status = DownloadStatus.ILLEGAL;
                break;
            case 1013:
                status = DownloadStatus.INSTALLED;
                break;
            // For example, msg.what 1032 with a TaskInfo whose extra is "t1" gives INSTALLING for
            // ticket "t1", and that TaskInfo is passed to notifyState.
            case 1032:
            case 1304:
                status = DownloadStatus.INSTALLING;
                taskInfo = extra;
                break;
            case 1033:
            case 1305:
                status = DownloadStatus.INSTALLED;
                taskInfo = extra;
                break;
            case 1034:
            case 1306:
                status = DownloadStatus.ILLEGAL;
                taskInfo = extra;
                break;
            case 1035:
                status = DownloadStatus.UNINSTALLING;
                break;
            case 1036:
            case 1037:
                status = DownloadStatus.ILLEGAL;
                break;
            case 1294:
                status = DownloadStatus.MERGING;
                break;
            default:
                break;
        }

        if (status != null) {
            notifyState(ticket, status, taskInfo);
        }
    }


    /**
     * info may be null when DownloadProxy knows no such ticket. Nothing is sent when
     * shouldSkipNotify says so or no listener is registered at all. The taskInfo is used only for
     * that check and is not passed on to listeners.
     */
    public void notifyState(String ticket, DownloadStatus status, TaskInfo taskInfo) {
        DownloadInfo info = DownloadProxy.getInstance().findInfoByTicket(ticket);
        if (!shouldSkipNotify(info, status, taskInfo) && this.listeners != null && this.listeners.size() > 0) {
            ArrayList<WeakReference<DownloadStateListener>> weakList = (ArrayList) this.listeners.get(ticket);
            if (weakList != null) {
                ArrayList<DownloadStateListener> toCall = new ArrayList();
                // References are read under the lock, but the callbacks run after it is released,
                // so a slow listener does not block addListener on other threads. Callbacks run on
                // whatever thread called notifyState.
                synchronized (this.listeners) {
                    Iterator it = weakList.iterator();
                    while (it.hasNext()) {
                        WeakReference<DownloadStateListener> ref = (WeakReference) it.next();
                        if (ref != null) {
                            toCall.add(ref.get());
                        }
                    }
                }
                Iterator it2 = toCall.iterator();
                while (it2.hasNext()) {
                    DownloadStateListener item = (DownloadStateListener) it2.next();
                    // A reference whose listener was already collected yields null here and is
                    // skipped.
                    if (item != null) {
                        item.onStateChanged(ticket, status);
                    }
                }
            }
        }
    }


    /**
     * Returns true only when info is non-null, isWiseDownload holds and the status is QUEUING,
     * DOWNLOADING, PAUSED or FAIL; task is not consulted. For example, a wise download that is
     * PAUSED is held back, while DOWNLOADED still goes out.
     */
    public boolean shouldSkipNotify(DownloadInfo info, DownloadStatus status, TaskInfo task) {
        if (info != null && info.isWiseDownload()) {
            if (status == DownloadStatus.QUEUING || status == DownloadStatus.DOWNLOADING || status == DownloadStatus.PAUSED || status == DownloadStatus.FAIL) {
                return true;
            }
        }
        return false;
    }
}

/*
 * Collects screen broadcasts, network callbacks, wise-download success and failure messages and
 * timer requests, and turns each into a WiseDownloadManager action name. Each action is posted to
 * one background HandlerThread, where handleAction runs. Because every action goes through the
 * same Handler, they run one at a time in arrival order.
 */
package com.tencent.appstore.wisedownload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.common.systemevent.MemoryTrimmer;
import com.tencent.basemodule.common.systemevent.NetworkMonitor;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.network.net.NetworkType;
import com.tencent.basemodule.util.LogUtils;

/**
 * 智能下载监听，监听到各种事件后，转发给下载策略调控中心（WiseDownloadManager）,由它来决定是否下载
 *
 */

public class WiseDownloadMonitor extends BroadcastReceiver implements MessageHandler,
        NetworkMonitor.NetworkListener {
    /**
     * volatile supports the double-checked locking in getInstance.
     */
    private volatile static WiseDownloadMonitor instance;
    private Looper looper;
    private Handler handler;

    public static WiseDownloadMonitor getInstance() {
        if (instance == null) {
            synchronized (WiseDownloadMonitor.class) {
                if (instance == null) {
                    instance = new WiseDownloadMonitor();
                }
            }
        }
        return instance;
    }

    /**
     * initLooper must run before registerReceivers so the handler exists before any event can
     * reach dispatchAction. The constructor is public, so each instance made outside getInstance
     * starts its own thread and repeats the registrations.
     */
    public WiseDownloadMonitor() {
        LogUtils.logInfo("WiseDownload_WiseDownloadMonitor", "<init>");
        initLooper();
        registerReceivers();
    }

    /**
     * Screen events come from the system broadcast. Messages 1242 and 1243 are the wise-download
     * success and failure events sent by WiseDownloadManager. Network changes arrive through the
     * NetworkMonitor.NetworkListener callbacks.
     */
    private void registerReceivers() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        Global.getApp().registerReceiver(this, filter);

        // 1242 and 1243 are emitted by WiseDownloadManager.handleMessage after a wise download
        // ends.
        MessageCenter.getInstance().register(1242, this);
        MessageCenter.getInstance().register(1243, this);
        // Network connect, disconnect and change callbacks are registered through MemoryTrimmer.
        MemoryTrimmer.getInstance().addNetworkListener(this);
    }

    private void initLooper() {
        HandlerThread thread = new HandlerThread("IntentService[WiseDownloadMessageQueue]");
        // The thread is started before getLooper, which blocks until the thread's Looper exists.
        thread.start();
        looper = thread.getLooper();
        handler = new Handler(looper);
    }

    private void dispatchAction(final String action) {
        // Hands the action to the background thread so receivers and message callbacks return
        // without running the strategy themselves.
        handler.post(new Runnable() {
            @Override
            public void run() {
                WiseDownloadManager.getInstance().handleAction(action);
            }
        });
    }

    public void requestBookGamePush(){
        // Timer-driven entry point; it sends ACTION_TIME_JOB, which starts a download only if the
        // strategy allows.
        dispatchAction(WiseDownloadManager.ACTION_TIME_JOB);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            // The action may be null; handleAction then logs it as empty.
            dispatchAction(intent.getAction());
        }
    }

    @Override
    public void handleMessage(Message message) {
        // Any other message id is ignored.
        if (message.what == 1242) {
            LogUtils.logInfo("WiseDownload_WiseDownloadMonitor", "接收到UI_EVENT_WISE_DOWNLOAD_SUC事件");
            dispatchAction(WiseDownloadManager.ACTION_WISE_DOWNLOAD_SUCC);
        } else if (message.what == 1243) {
            LogUtils.logInfo("WiseDownload_WiseDownloadMonitor", "接收到UI_EVENT_WISE_DOWNLOAD_FAIL事件");
            dispatchAction(WiseDownloadManager.ACTION_WISE_DOWNLOAD_FAIL);
        }
    }

    @Override
    public void onConnected(NetworkType networkType) {
        dispatchAction(WiseDownloadManager.ACTION_CONNECTED);
    }

    @Override
    public void onDisconnected(NetworkType networkType) {
        dispatchAction(WiseDownloadManager.ACTION_DISCONNECTED);
    }

    @Override
    public void onNetworkChanged(NetworkType lastNetworkType, NetworkType currentNetworkType) {
        dispatchAction(WiseDownloadManager.ACTION_CONN_CHANGED);
    }
}

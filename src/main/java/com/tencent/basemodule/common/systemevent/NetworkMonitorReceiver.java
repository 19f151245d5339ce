/*
 * Passes the connectivity state on every connectivity broadcast to MemoryTrimmer's single handler.
 */
package com.tencent.basemodule.common.systemevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives CONNECTIVITY_ACTION and hands the active network to MemoryTrimmer; when none is left,
 * the network the broadcast reports (the lost one), so that the loss reaches the listeners.
 */
public class NetworkMonitorReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager is treated like having no active network, so the
        // broadcast's info is used.
        NetworkInfo activeNetInfo = manager == null ? null : manager.getActiveNetworkInfo();
        if (activeNetInfo == null)
        {
            // If the broadcast carries no network info either, MemoryTrimmer receives null.
            activeNetInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        }
        MemoryTrimmer.getInstance().onConnectivityChanged(activeNetInfo);
    }
}

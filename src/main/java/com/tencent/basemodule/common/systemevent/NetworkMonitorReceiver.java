package com.tencent.basemodule.common.systemevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Receives CONNECTIVITY_ACTION and hands the active network to MemoryTrimmer.
 */
public class NetworkMonitorReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = manager == null ? null : manager.getActiveNetworkInfo();
        MemoryTrimmer.getInstance().onConnectivityChanged(activeNetInfo);
    }
}

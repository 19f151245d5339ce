/*
 * Owns one NetworkMonitor and one SdCardMonitor, and registers both against the application from
 * Global when the singleton is built. Callers add listeners through it. onConnectivityChanged
 * compares the cached network type before and after a refresh and chooses connected, disconnected
 * or changed. SdCardEventReceiver calls notifySdCardStatus, which maps the mount flag to the SD
 * monitor. requestGc only asks the VM to collect.
 */
package com.tencent.basemodule.common.systemevent;

import android.net.NetworkInfo;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.network.net.NetworkType;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.util.LogUtils;

/**
 * Dispatches network and SD card system events to the registered listeners.
 */
public class MemoryTrimmer
{

    public static MemoryTrimmer instance = null;

    public NetworkMonitor networkMonitor = new NetworkMonitor();

    public SdCardMonitor sdCardMonitor = new SdCardMonitor();

    public MemoryTrimmer()
    {
        this.networkMonitor.register(Global.getApp());
        this.sdCardMonitor.register(Global.getApp());
    }

    /**
     * The constructor registers receivers, so the first getInstance call needs Global.getApp() to
     * already return the application.
     */
    public static synchronized MemoryTrimmer getInstance()
    {
        if (instance == null)
        {
            instance = new MemoryTrimmer();
        }
        return instance;
    }

    public void addNetworkListener(NetworkMonitor.NetworkListener listener)
    {
        this.networkMonitor.addListener(listener);
    }
    
    public void removeNetworkListener(NetworkMonitor.NetworkListener listener)
    {
        this.networkMonitor.removeListener(listener);
    }

    public void addSdCardListener(SdCardMonitor.SystemEventListener listener)
    {
        this.sdCardMonitor.addListener(listener);
    }

    public void requestGc()
    {
        System.gc();
    }


    public void onConnectivityChanged(NetworkInfo activeNetInfo)
    {
        // A null NetworkInfo skips the comparison entirely and only reaches the log line.
        if (activeNetInfo != null)
        {
            // Read before the refresh so old and new types can be compared; reading both after
            // refreshNetworkState would make them always equal.
            NetworkType oldNetType = NetworkUtil.getNetworkType();

            // refresh network state in memory within receiving connect changed
            NetworkUtil.refreshNetworkState();

            NetworkType currNetType = NetworkUtil.getNetworkType();

            // Equal types notify nothing. A change from NO_NETWORK to another type notifies
            // connected with the new type, and from another type to NO_NETWORK notifies
            // disconnected with the old type. A change between two other types notifies changed.
            if (oldNetType != currNetType)
            {
                if (oldNetType == NetworkType.NO_NETWORK)
                {
                    this.networkMonitor.notifyConnected(currNetType);
                    LogUtils.logInfo("SystemEventManager<onConnectivityChanged>", "notifyConnected");
                }
                else if(currNetType == NetworkType.NO_NETWORK)
                {
                    this.networkMonitor.notifyDisconnected(oldNetType);
                    LogUtils.logInfo("SystemEventManager<onConnectivityChanged>", "notifyDisconnected");
                }
                else
                {
                    this.networkMonitor.notifyNetworkChanged(oldNetType, currNetType);
                }
            }
        }
        LogUtils.logWithCaller("Jdoe-SystemEventManager", "onConnectivityChanged---activeNetInfo = " + activeNetInfo);
    }

    public void notifySdCardStatus(boolean isMounted)
    {
        if (isMounted)
        {
            this.sdCardMonitor.notifyMounted();
        }
        else
        {
            this.sdCardMonitor.notifyUnmounted();
        }
    }

}

/*
 * Keeps connectivity listeners in a concurrent queue of weak references and records the current
 * Wi-Fi signal. register stores the application context, registers the receiver for connectivity
 * changes, fetches WifiManager and reads the signal once. MemoryTrimmer calls the notify methods,
 * which walk the queue and skip collected listeners; connected and changed also refresh the signal
 * afterwards. Collected references are pruned only when a listener is added.
 */
package com.tencent.basemodule.common.systemevent;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.network.net.NetworkType;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.concurrent.ConcurrentLinkedQueue;

public class NetworkMonitor
{

    // to save the signal power info
    public String signalInfo = null;

    public Context context;
    
    /**
     * Set in register; updateWifiSignal dereferences it, so register must run before any signal
     * update.
     */
    public WifiManager wifiManager = null;
    
    /**
     * Each listener's WeakReference is built with this queue, so references to collected listeners
     * land here for addListener to prune.
     */
    protected ReferenceQueue<NetworkListener> referenceQueue = new ReferenceQueue<NetworkListener>();
    protected ConcurrentLinkedQueue<WeakReference<NetworkListener>> listeners = new ConcurrentLinkedQueue<WeakReference<NetworkListener>>();
    public NetworkMonitorReceiver receiver = new NetworkMonitorReceiver();

    protected NetworkMonitor()
    {
      
    }
    
    public void updateWifiSignal() {
        WifiInfo wifiInfo = this.wifiManager.getConnectionInfo();
        // No BSSID means no associated access point, so the previous signalInfo and the stored
        // setting stay unchanged.
        if (wifiInfo.getBSSID() != null)
        {
            int rssi = wifiInfo.getRssi();
            // With 5 levels, calculateSignalLevel maps the RSSI into 0..4, and the level is
            // appended to the SSID; e.g. SSID lab at level 3 becomes lab3.
            int level = WifiManager.calculateSignalLevel(rssi, 5);
            signalInfo = wifiInfo.getSSID() + level;
            // Update the signal in global setting
            Settings.get().setAsync("WifiSignalPower", signalInfo);
        }
    }
    
    /**
     * add a Listener to the observer list
     * 
     * @param listener The listener to be added.
     */
    protected void addListener(NetworkListener listener)
    {
        if (listener != null)
        {
            // first drop references to collected listeners.
            Reference<? extends NetworkListener> item;
            // Pruning runs first, so cleared references neither pile up in the queue nor take part
            // in the duplicate check.
            do
            {
                item = this.referenceQueue.poll();
                if (item != null)
                    this.listeners.remove(item);
            } while (item != null);
            
            // avoid the double add function
            for (WeakReference<NetworkListener> ml : this.listeners)
            {
                // The duplicate check compares the live referent by identity, so adding the same
                // object twice keeps one entry.
                if (ml.get() == listener)
                    return;
            }

            WeakReference<NetworkListener> ref = new WeakReference<NetworkListener>(listener,
                    this.referenceQueue);
            this.listeners.add(ref);
        }
    }
    
    /**
     * Remove a Listener from the observer list
     * 
     * @param listener The listener to be removed.
     */
    protected void removeListener(NetworkListener listener)
    {
        if (listener != null)
        {
            // Only the first matching entry is removed, and a listener that is not present is
            // ignored; ConcurrentLinkedQueue allows removal during this iteration, and the loop
            // returns right after it.
            for (WeakReference<NetworkListener> ml : this.listeners)
            {
                if (ml.get() == listener)
                {
                    // do remove the listener from the list.
                    this.listeners.remove(ml);
                    return;
                }
            }
        }
    }
    
    protected void register(Context context)
    {
        // An exception anywhere in this block is swallowed, so a failure here can leave
        // wifiManager unset.
        try
        {
            // The application context is kept, so the receiver registration is not tied to the
            // lifetime of the context passed in.
            this.context = context.getApplicationContext();

            IntentFilter ifilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            this.context.registerReceiver(this.receiver, ifilter);

            wifiManager = (WifiManager) this.context
                    .getSystemService(Context.WIFI_SERVICE);
            updateWifiSignal();
        }
        catch (Exception e)
        {
            
        }

    }
    
    protected void notifyConnected(NetworkType networkType)
    {
        for (WeakReference<NetworkListener> ml : this.listeners)
        {
            NetworkListener m = (NetworkListener) ml.get();
            
            if (m != null)
            {
                // Each onConnected call is wrapped, so one throwing listener does not stop the
                // others; the other two notify methods call listeners without this guard.
                try
                {
                    m.onConnected(networkType);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        
        // The signal is re-read after the listeners run, once per notification.
        updateWifiSignal();
    }
    
    protected void notifyDisconnected(NetworkType networkType)
    {
        for (WeakReference<NetworkListener> ml : this.listeners)
        {
            NetworkListener m = (NetworkListener) ml.get();
            
            if (m != null)
            {
                m.onDisconnected(networkType);
            }
        }
    }

    protected void notifyNetworkChanged(NetworkType old, NetworkType now)
    {
        for (WeakReference<NetworkListener> ml : this.listeners)
        {
            NetworkListener m = (NetworkListener) ml.get();

            if (m != null)
            {
                m.onNetworkChanged(old, now);
            }
        }
        updateWifiSignal();
    }

    
    public interface NetworkListener
    {
        void onConnected(NetworkType networkType);
        void onDisconnected(NetworkType networkType);
        void onNetworkChanged(NetworkType old, NetworkType now);   // called when the network type changes
    }


}

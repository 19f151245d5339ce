/*
 * Turns the system close-dialogs broadcast into home-key and recent-apps callbacks. getInstance
 * keeps one observer bound to the first context passed. addListener lazily creates
 * HomeEventReceiver and registers it with that context when the first listener arrives. The
 * receiver reads the reason extra and walks the shared listener queue, calling onHomeKey or
 * onRecentApps; any other reason is only logged.
 */
package com.tencent.basemodule.common.systemevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.tencent.basemodule.util.LogUtils;

import java.util.concurrent.ConcurrentLinkedQueue;

public class HomeKeyObserver
{
    public static HomeKeyObserver instance = null;

    public Context context;

    public HomeEventReceiver homeEventReceiver;

    public IntentFilter closeDialogFilter;

    /**
     * A concurrent queue lets the receiver iterate while listeners are being added; it holds
     * strong references and does not filter duplicates.
     */
    public ConcurrentLinkedQueue<HomeEventListener> listeners = new ConcurrentLinkedQueue<HomeEventListener>();

    public HomeKeyObserver(Context context)
    {
        this.context = context;
        this.closeDialogFilter = new IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
    }

    public static synchronized HomeKeyObserver getInstance(Context context)
    {
        // The context of any later call is ignored once the instance exists.
        if (instance == null)
        {
            instance = new HomeKeyObserver(context);
        }
        return instance;
    }

    public interface HomeEventListener
    {
        public void onHomeKey();

        public void onRecentApps();

    }

    /**
     * add a listener to the observer list
     * 
     * @param listener The listener to be added.
     */
    public void addListener(HomeEventListener listener)
    {
        if (homeEventReceiver == null)
        {
            homeEventReceiver = new HomeEventReceiver();
        }

        // Registers only while no listener is queued, i.e. on the first addListener; the size
        // check must come before the add below, or it would never see zero.
        if (this.listeners.size() == 0 && this.homeEventReceiver != null)
        {
            this.context.registerReceiver(this.homeEventReceiver, this.closeDialogFilter);
        }
        this.listeners.add(listener);
    }

    class HomeEventReceiver extends BroadcastReceiver
    {
        final String reasonKey = "reason";

        /**
         * Matched by no branch below, so a global-actions close produces only the log line.
         */
        final String globalActionsReason = "globalactions";

        final String recentAppsReason = "recentapps";

        final String homeKeyReason = "homekey";

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
            {
                String reason = intent.getStringExtra(reasonKey);
                // Broadcasts without a reason extra are dropped before logging.
                if (reason != null)
                {
                    LogUtils.logError("HomeEventObserver", "action: " + action + ",reason: " + reason);
                    if (reason.equals(homeKeyReason))
                    {
                        for (HomeEventListener listener : listeners)
                        {
                            listener.onHomeKey();
                        }
                    }
                    else if (reason.equals(recentAppsReason))
                    {
                        for (HomeEventListener me : listeners)
                        {
                            me.onRecentApps();
                        }
                    }
                }
            }
        }

    }

}

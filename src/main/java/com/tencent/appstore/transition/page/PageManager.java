/*
 * Keeps a map from tag to transition listener, so one page can register a listener and another can
 * fetch it by the same tag.
 */
package com.tencent.appstore.transition.page;

import com.tencent.appstore.transition.ActivityTransitionListener;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class PageManager {

    private static PageManager instance;

    /**
     * Weak references let a registered listener be garbage collected, after which get returns null
     * for its tag.
     */
    private static HashMap<String, WeakReference<ActivityTransitionListener>> listeners;

    private PageManager() {

    }

    public static PageManager getInstance() {
        if (instance == null) {
            instance = new PageManager();
            listeners = new HashMap<String, WeakReference<ActivityTransitionListener>>();
        }
        return instance;
    }

    public void register(String tag, ActivityTransitionListener listener) {
        if (listeners == null) {
            listeners = new HashMap<String, WeakReference<ActivityTransitionListener>>();
        }
        WeakReference<ActivityTransitionListener> wr = new WeakReference<ActivityTransitionListener>(
                listener);
        // Registering the same tag again replaces the earlier listener.
        listeners.put(tag, wr);
    }

    /**
     * Returns null for an unknown tag and when the map has not been created.
     */
    public ActivityTransitionListener get(String tag) {
        if (listeners != null) {
            WeakReference<ActivityTransitionListener> wr = listeners.get(tag);
            if (wr != null) return wr.get();
        }
        return null;
    }

}

/*
 * Holds a single process-wide Callback, replaced by each setListener call, and a flag that starts
 * as true.
 */
package com.tencent.b.a.callback;

import java.util.concurrent.atomic.AtomicBoolean;

public class ListenerRegistry {

    public static AtomicBoolean initialized = new AtomicBoolean(true);

    private static Callback listener = null;

    public static synchronized void setListener(Callback l) {
        listener = l;
    }

}

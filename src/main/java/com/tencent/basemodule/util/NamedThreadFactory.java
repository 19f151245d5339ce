/*
 * Thread factory that numbers its threads from 1, separately for each factory instance.
 */
package com.tencent.basemodule.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Names each new thread "prefix-n", so pool threads can be told apart in traces.
 */
public class NamedThreadFactory implements ThreadFactory {

    private final String prefix;
    /**
     * Atomic because a pool may create threads from several threads at once; the first thread is
     * "prefix-1".
     */
    private final AtomicInteger count = new AtomicInteger(1);

    public NamedThreadFactory(String prefix) {
        this.prefix = prefix;
    }

    @Override
    public Thread newThread(Runnable r) {
        return new Thread(r, prefix + "-" + count.getAndIncrement());
    }
}

/*
 * Lazily created singleton around one scheduled pool of four core threads named "TaskExecutor-n".
 * Immediate and delayed tasks share that pool.
 */
package com.tencent.basemodule.util;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The background executor shared by the app: network, disk and start-up work run here, never on
 * the main thread.
 */
public class TaskExecutor {

    /**
     * volatile makes the double-checked creation in getInstance publish a fully built object to
     * other threads.
     */
    private static volatile TaskExecutor instance;

    private final ScheduledThreadPoolExecutor executor =
            new ScheduledThreadPoolExecutor(4, new NamedThreadFactory("TaskExecutor"));

    public static TaskExecutor getInstance() {
        if (instance == null) {
            synchronized (TaskExecutor.class) {
                if (instance == null) {
                    instance = new TaskExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        executor.execute(task);
    }

    public void postDelayed(Runnable task, long delayMillis) {
        executor.schedule(task, delayMillis, TimeUnit.MILLISECONDS);
    }

    /**
     * Same as postDelayed: the delay is in milliseconds and the task runs once.
     */
    public void executeDelayed(Runnable task, long delayMillis) {
        postDelayed(task, delayMillis);
    }
}

/*
 * Runs queued DetectTasks on one background thread. detect queues valid tasks and starts the
 * thread if none is running. run waits five seconds, then works on the head of the queue until the
 * queue is empty, and clears the running flag on exit so a later detect starts a new thread.
 */
package com.tencent.download.detect.executor;

import android.os.SystemClock;

import com.tencent.download.core.util.Logger;
import com.tencent.download.detect.DetectTask;

import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DetectExecutor implements Runnable {

    private ConcurrentLinkedQueue<DetectTask> pendingTasks = new ConcurrentLinkedQueue<DetectTask>();

    private volatile boolean running = false;

    /**
     * Returns true when a thread was already running or was started now, and false when starting
     * one threw.
     */
    private boolean ensureThread() {
        boolean ok;
        if (running == false) {
            try {
                Thread t = new Thread(this, "HalleyDownloadDetectThread");
                t.start();
                running = true;
                ok = true;
            } catch (Exception e) {
                ok = false;
                running = false;
            }
        } else {
            ok = true;
        }
        return ok;
    }

    public boolean detect(List<DetectTask> tasks) {
        try {
            if (tasks == null) {
                // A null list queues nothing but still makes sure the thread runs.
                return ensureThread();
            }
            for (DetectTask task : tasks) {
                if (task != null && task.isValid()) {
                    pendingTasks.offer(task);
                    Logger.debug("DownloadDetector", "DetectExecutor::detect offer task:" + task);
                } else {
                    Logger.warn("DownloadDetector", "DetectExecutor::detect drop task:" + task);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ensureThread();
    }

    @Override
    public void run() {
        try {
            SystemClock.sleep(5000);
            for (; ; ) {
                // peek, not poll: the head task stays queued and runs again on each pass until its
                // count reaches getDetectTimes, so a task with a limit of 3 runs three times
                // whatever the results.
                DetectTask task = pendingTasks.peek();
                if (task == null) {
                    break;
                }
                if (task.detectCount >= task.getDetectTimes()) {
                    pendingTasks.poll();
                    continue;
                }
                try {
                    DetectTaskRunner runner = new DetectTaskRunner(task);
                    runner.run();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    task.detectCount++;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            running = false;
        }
    }
}

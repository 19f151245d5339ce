/*
 * Schedules start-up tasks. Tasks without dependencies go into a priority queue, which startAll
 * drains on a background thread in delay-then-priority order. Tasks with dependencies wait in a
 * list. When a task reports success through onTaskDone, it is removed from the waiting tasks'
 * dependency lists, and any task whose list becomes empty is handed to TaskExecutor.
 */
package com.tencent.basemodule.app.task;

import com.tencent.basemodule.util.TaskExecutor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

public class TaskQueue implements TaskListener {

    public PriorityBlockingQueue<Task> taskQueue =
            new PriorityBlockingQueue<>(10, new TaskComparator());

    public List<Task> waitingTasks = new ArrayList<>();

    public TaskQueue() {
    }

    /**
     * Also makes this queue the task's listener. The dependency count is read now, so dependencies
     * must be added before this call.
     */
    public synchronized boolean addTask(Task task) {
        if (task == null || taskQueue.contains(task)) {
            return false;
        }

        task.setOnTaskListener(this);

        boolean added;
        if (task.getRelyTasks().size() > 0) {
            added = waitingTasks.add(task);
        } else {
            added = taskQueue.add(task);
        }

        return added;
    }

    public void startAll() {

        new Thread("StartThread") {

            @Override
            public void run() {
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
                // poll takes the tasks in comparator order: lower delay first, then higher
                // priority. A task starts no earlier than its delay after startAll.
                long waited = 0;
                Task task;
                while ((task = taskQueue.poll()) != null) {
                    try {
                        // For example, delays 0, 500 and 800 give no sleep, then 500 ms, then 300
                        // ms more; time spent running tasks is not subtracted.
                        if (task.getDelay() > waited) {
                            Thread.sleep(task.getDelay() - waited);
                            waited = task.getDelay();
                        }
                        task.run();
                    } catch (Throwable t) {
                    }
                }
                if (taskQueue != null) {
                    taskQueue.clear();
                }
            }
        }.start();
    }

    @Override
    public void onTaskStart(Task task) {
    }

    @Override
    public synchronized void onTaskDone(Task task) {
        List<Task> toStartTaskList = new ArrayList<>();
        for (Task t : waitingTasks) {
            List<Task> rt = t.getRelyTasks();
            // Dependencies are matched through contains, which is object identity here. A task
            // that fails never calls here, so tasks waiting on it stay waiting.
            if (rt.contains(task)) {
                rt.remove(task);
                if (rt.size() == 0) {
                    TaskExecutor.getInstance().execute(t);
                    toStartTaskList.add(t);
                }
            }
        }

        waitingTasks.removeAll(toStartTaskList);
        if (waitingTasks.size() == 0) {
        }
    }

    @Override
    public void onTaskError(Task task, Exception e) {
    }
}

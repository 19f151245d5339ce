/*
 * AbstractTask.run notifies it when a task starts, fails or completes successfully.
 */
package com.tencent.basemodule.app.task;

public interface TaskListener {

    void onTaskStart(Task task);

    void onTaskDone(Task task);

    void onTaskError(Task task, Exception e);
}

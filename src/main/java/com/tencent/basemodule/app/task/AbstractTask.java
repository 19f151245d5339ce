/*
 * Base for start-up tasks. run wraps the subclass's doInit and reports start, error or success to
 * the single TaskListener. It also keeps the list of tasks this one waits on, which TaskQueue
 * empties as they finish.
 */
package com.tencent.basemodule.app.task;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractTask implements Task {

    public TaskListener mOnTaskListener;
    /**
     * Set when doInit returns without throwing, even if it returns false.
     */
    public boolean isDone = false;

    public List<Task> mRelyTasks = new ArrayList<>();

    @Override
    public void setOnTaskListener(TaskListener l) {
        mOnTaskListener = l;
    }

    @Override
    public void run() {
        boolean ret = false;

        if (mOnTaskListener != null) {
            mOnTaskListener.onTaskStart(this);
        }

        try {
            // An exception is reported to the listener and swallowed, so isDone stays false and
            // onTaskDone is not called.
            ret = doInit();
            isDone = true;
        } catch (Exception e) {
            if (mOnTaskListener != null) {
                mOnTaskListener.onTaskError(this, e);
            }
        }

        if (ret) {
            if (mOnTaskListener != null) {
                mOnTaskListener.onTaskDone(this);
            }
        }

    }

    public abstract boolean doInit() throws Exception;

    public boolean isDone() {
        return isDone;
    }

    @Override
    public List<Task> getRelyTasks() {
        return mRelyTasks;
    }

    public void addRelyTask(Task task) {
        mRelyTasks.add(task);
    }

    @Override
    public int getPriority() {
        return 0;
    }

    @Override
    public int getDelay() {
        return 0;
    }
}

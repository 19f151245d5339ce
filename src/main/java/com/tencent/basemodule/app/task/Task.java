/*
 * A Runnable start-up unit with a listener, dependency list, priority and delay.
 */
package com.tencent.basemodule.app.task;

import java.util.List;

public interface Task extends Runnable {

    void setOnTaskListener(TaskListener l);

    List<Task> getRelyTasks();

    int getPriority();

    int getDelay();

}

/*
 * Orders tasks by ascending delay, and by descending priority when delays are equal. For example,
 * delays 0 and 500 give -500, so the zero-delay task comes first.
 */
package com.tencent.basemodule.app.task;

import java.util.Comparator;

public class TaskComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        Task task1 = (Task) o1;
        Task task2 = (Task) o2;

        return compareTasks(task1, task2);
    }

    public int compareTasks(Task task1, Task task2) {
        if (task1.getDelay() == task2.getDelay()) {
            return task2.getPriority() - task1.getPriority();
        } else {
            return task1.getDelay() - task2.getDelay();
        }
    }
}

/*
 * Runs a list of TaskBase tasks and reports one result for the whole group: the first non-zero
 * code from any task, or 0 once every task has finished. Only the first call to notifyResult
 * reaches the GroupListener.
 */
package com.tencent.basemodule.notification.task;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class TaskGroup {
   public List<TaskBase> tasks = new LinkedList();
   public TaskGroup.GroupListener listener = null;
   public boolean finished = false;

   public synchronized void setListener(TaskGroup.GroupListener listener) {
      this.listener = listener;
   }

   public void addTask(TaskBase task) {
      if(task != null) {
         // This replaces any listener the task already had. For example, with tasks A and B, A
         // ending with 0 reports nothing while B runs, and B ending with 0 then reports 0. If A
         // ends with -5, the group reports -5 at once and later codes are ignored.
         task.setListener(new TaskBase.CompletionListener() {
            @Override
            public void onComplete(int ret) {
               if(ret != 0) {
                  TaskGroup.this.notifyResult(ret);
               } else if(TaskGroup.this.allFinished()) {
                  TaskGroup.this.notifyResult(0);
               }

            }
         });
         synchronized(this) {
            this.tasks.add(task);
         }
      }
   }

   public void start() {
      if(!this.allFinished()) {
         synchronized(this) {
            for(TaskBase task : this.tasks) {
               if(task != null && !task.finished) {
                  task.start();
               }
            }
         }
      } else {
         this.notifyResult(0);
      }

   }

   /**
    * Null entries count as finished, and an empty list counts as all finished, so start() on an
    * empty group reports 0 right away.
    */
   public synchronized boolean allFinished() {
      Iterator iter = this.tasks.iterator();

      TaskBase task;
      do {
         if(!iter.hasNext()) {
            return true;
         }

         task = (TaskBase)iter.next();
      } while(task == null || task.finished);

      return false;
   }

   public synchronized void notifyResult(int ret) {
      if(!this.finished && this.listener != null) {
         this.listener.onComplete(ret);
      }

      this.finished = true;
   }

   public interface GroupListener {
      void onComplete(int ret);
   }
}

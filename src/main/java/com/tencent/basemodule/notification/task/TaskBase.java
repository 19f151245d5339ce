/*
 * Base for tasks run by TaskGroup: notifyDone marks a task finished before passing its result code
 * to its one listener, and the default start() completes at once with 0.
 */
package com.tencent.basemodule.notification.task;

public abstract class TaskBase {
   public interface CompletionListener {
      void onComplete(int i);
   }

   public boolean finished = false;
   protected CompletionListener listener = null;

   public void setListener(CompletionListener listener) {
      this.listener = listener;
   }

   protected void start() {
      this.finished = false;
      this.notifyDone(0);
   }

   protected void notifyDone(int ret) {
      this.finished = true;
      if(this.listener != null) {
         this.listener.onComplete(ret);
      }

   }
}

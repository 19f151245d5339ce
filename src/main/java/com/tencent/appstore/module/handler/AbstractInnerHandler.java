/*
 * Android Handler that reaches its target only through a WeakReference, so queued messages do not
 * keep the target strongly reachable. Each message goes to the abstract two-argument handleMessage
 * together with the live target.
 */
package com.tencent.appstore.module.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class AbstractInnerHandler<T>
  extends Handler
{
  protected WeakReference<T> ref = null;
  
  protected AbstractInnerHandler(T paramT)
  {
    this.ref = new WeakReference(paramT);
  }
  
  protected AbstractInnerHandler(T paramT, Looper paramLooper)
  {
    super(paramLooper);
    this.ref = new WeakReference(paramT);
  }
  
  /**
   * Throws instead of returning null once the target has been collected.
   */
  protected T getRef()
    throws WeakReferenceGCException
  {
    Object localObject = this.ref.get();
    if (localObject == null) {
      throw new WeakReferenceGCException();
    }
    return (T)localObject;
  }
  
  public abstract void handleMessage(T paramT, Message paramMessage);
  
  public void handleMessage(Message paramMessage)
  {
    try
    {
      // If the target is gone, the exception is caught and the message is dropped without any
      // call.
      handleMessage(getRef(), paramMessage);
      return;
    }
    catch (WeakReferenceGCException localWeakReferenceGCException) {}
  }
}

/*
 * Unchecked exception thrown by AbstractInnerHandler.getRef once its weakly held target has been
 * collected.
 */
package com.tencent.appstore.module.handler;

public class WeakReferenceGCException
  extends RuntimeException
{}

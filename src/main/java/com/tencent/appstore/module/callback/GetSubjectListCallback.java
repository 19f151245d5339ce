/*
 * Listener for a subject list. Failure passes an int and a String. Success hands over the whole
 * GetOemSubjectListResponse rather than unpacked fields.
 */
package com.tencent.appstore.module.callback;

import com.tencent.basemodule.common.callback.Listener;
import com.tencent.protocol.jce.GetOemSubjectListResponse;

public abstract interface GetSubjectListCallback
  extends Listener
{
  public abstract void onGetSubjectListFailed(int paramInt, String paramString);
  
  public abstract void onGetSubjectListSuccess(GetOemSubjectListResponse paramGetOemSubjectListResponse);
}

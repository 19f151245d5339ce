/*
 * Callback object for one permission request. PermissionManager removes granted names from
 * permissions, fills permissionResults and calls the hooks, which do nothing here except
 * onPermissionGranted.
 */
package com.tencent.basemodule.permission;

import android.os.Message;
import android.text.TextUtils;

import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PermissionRequest {
   private boolean completed = false;
   public List<String> permissions = new ArrayList();
   public HashMap<String, Integer> permissionResults = new HashMap();

   public void onRequestResult(String[] permissions, int[] grantResults) {
   }

   public void onPermissionGranted(String permission) {
     LogUtils.logWithCaller("PermissionManager", "onPermissionGranted " + permission + " eventDispatcher sendMessage");
      // Granting WRITE_EXTERNAL_STORAGE also posts message code 1260 through MessageHandler, so a
      // subclass that overrides this method must call super to keep that message.
      if(!TextUtils.isEmpty(permission) && "android.permission.WRITE_EXTERNAL_STORAGE".equals(permission)) {
         Message msg = MessageHandler.getInstance().obtainMessage(1260);
         MessageHandler.getInstance().sendMessage(msg);
      }

   }

   public void onPermissionDenied(String permission) {
   }
}

/*
 * Activity whose only job is asking for runtime permissions: it reads the request code and
 * permission names from its intent, requests them, forwards the answer to PermissionManager and
 * finishes.
 */
package com.tencent.basemodule.permission;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PermissionRequestProxyActivity extends Activity {
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      int reqCode = this.getIntent().getIntExtra("reqCode", -1);
      String[] permissions = this.getIntent().getStringArrayExtra("permissions");
      // With a missing code or no names it finishes without calling PermissionManager, so the
      // matching pending request, if any, is never answered.
      if(reqCode != -1 && permissions != null && permissions.length > 0) {
         this.requestPermissions(permissions, reqCode);
      } else {
         this.finish();
      }

   }

   /**
    * This does not call super, so no view state is saved for this activity.
    */
   protected void onSaveInstanceState(Bundle outState) {
   }

   protected void onRestoreInstanceState(Bundle savedInstanceState) {
      super.onRestoreInstanceState(savedInstanceState);
   }

   public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      PermissionManager.getInstance().onPermissionsResult(requestCode, permissions, grantResults);
      this.finish();
   }

   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      PermissionManager.getInstance().onActivityResult(requestCode, resultCode, data);
      this.finish();
   }
}

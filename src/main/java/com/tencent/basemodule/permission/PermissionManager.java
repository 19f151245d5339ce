/*
 * Process-wide singleton that matches permission results back to PermissionRequest objects by
 * request code. Each entry point removes the request from pendingRequests and records 0 for
 * granted or -1 for denied per permission in permissionResults. It leaves only denied names in
 * request.permissions, then notifies the requester and queues a report for every originally
 * requested permission.
 */
package com.tencent.basemodule.permission;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.st.beacon.BeaconReporter;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.TaskExecutor;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class PermissionManager {
   private static PermissionManager instance = null;
   private AtomicInteger requestCodes = new AtomicInteger(0);
   private Map<Integer, PermissionRequest> pendingRequests = Collections.synchronizedMap(new HashMap());

   private PermissionManager() {
   }

   public static synchronized PermissionManager getInstance() {
      if(instance == null) {
         instance = new PermissionManager();
      }

      return instance;
   }

   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      // Removing the entry means each request code is handled once; an unknown or already handled
      // code does nothing. This path re-checks each permission with isGranted instead of reading a
      // result array.
      PermissionRequest request = (PermissionRequest)this.pendingRequests.remove(Integer.valueOf(requestCode));
      if(request != null) {
         // The list is copied before the loop because granted names are removed from
         // request.permissions through the iterator, and the report must still cover all of them.
         ArrayList permissions = new ArrayList(request.permissions);
         int index = 0;

         for(Iterator iter = request.permissions.iterator(); iter.hasNext(); ++index) {
            String permission = (String)iter.next();
            if(this.isGranted(permission)) {
               request.onPermissionGranted(permission);
               request.permissionResults.put(permission, Integer.valueOf(0));
               iter.remove();
            } else {
               request.onPermissionDenied(permission);
               request.permissionResults.put(permission, Integer.valueOf(-1));
            }
         }

         this.notifyRequester(request);
         this.reportResults(permissions, "onActivityResult");
      }
   }

   public void onPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
      PermissionRequest request = (PermissionRequest)this.pendingRequests.remove(Integer.valueOf(requestCode));
      if(request != null) {
         ArrayList allRequestPermissions = new ArrayList(request.permissions);

         // permissions and grantResults are parallel arrays; names not in the request are ignored,
         // and a grant code of 0 means granted.
         for(int i = 0; i < permissions.length; ++i) {
            if(request.permissions.contains(permissions[i])) {
               if(grantResults[i] == 0) {
                  request.onPermissionGranted(permissions[i]);
                  request.permissions.remove(permissions[i]);
                  request.permissionResults.put(permissions[i], Integer.valueOf(0));
               } else {
                  request.onPermissionDenied(permissions[i]);
                  request.permissionResults.put(permissions[i], Integer.valueOf(-1));
               }
            }
         }

         this.notifyRequester(request);
         this.reportResults(allRequestPermissions, "onPermissionsResult");
      }
   }

   public boolean isGranted(String permission) {
      boolean isGranted = true;
      // Below API 23 permissions are granted at install time, so every permission counts as
      // granted.
      if(Build.VERSION.SDK_INT >= 23) {
         // WRITE_SETTINGS is a special permission granted through a settings screen, so it is
         // checked with Settings.System.canWrite instead.
         if("android.permission.WRITE_SETTINGS".equals(permission)) {
            isGranted = this.canWriteSettings();
         } else {
            isGranted = Global.getApp().checkSelfPermission(permission) == 0;
         }
      }

      return isGranted;
   }

   private boolean canWriteSettings() {
      boolean canWriteSystem = true;
      // The value is assumed to be 23 when the package lookup fails, so the canWrite check still
      // runs on a device at API 23 or above.
      int targetSdkVersion = 23;

      try {
         PackageInfo info = Global.getApp().getPackageManager().getPackageInfo(Global.getApp().getPackageName(), 0);
         targetSdkVersion = info.applicationInfo.targetSdkVersion;
      } catch (Throwable e) {
    	  LogUtils.logError("PermissionManager", "getPackageInfo throws a exception.");
         e.printStackTrace();
      }

      // canWrite is called only when both the app target and the device are at API 23 or above;
      // otherwise, or if the reflective call throws, the result stays true.
      if(targetSdkVersion >= 23 && Build.VERSION.SDK_INT >= 23) {
         try {
            Method canWrite = Settings.System.class.getDeclaredMethod("canWrite", new Class[]{Context.class});
            canWriteSystem = ((Boolean)canWrite.invoke(null, new Object[]{Global.getApp()})).booleanValue();
         } catch (Throwable e) {
        	 LogUtils.logError("PermissionManager", "check has system write permssion exception.");
            e.printStackTrace();
         }
      }

      return canWriteSystem;
   }

   private void notifyRequester(PermissionRequest request) {
      // values() and keySet() of the same unchanged HashMap iterate in the same order, so
      // results[i] belongs to the i-th name; that order is the map's, not the request's.
      Iterator iter = request.permissionResults.values().iterator();
      int[] results = new int[request.permissionResults.size()];

      int index;
      for(index = 0; iter.hasNext(); ++index) {
         results[index] = ((Integer)iter.next()).intValue();
      }

      request.onRequestResult((String[])request.permissionResults.keySet().toArray(new String[request.permissionResults.size()]), results);
   }

   private void reportResults(final ArrayList<String> permissions, final String caller) {
      // The report runs on TaskExecutor, so grant state is read with isGranted when the runnable
      // runs rather than taken from the delivered results.
      TaskExecutor.getInstance().execute(new Runnable() {
         public void run() {
            String activityName = Global.getAllCurActivity() != null ? Global.getAllCurActivity().getClass().getSimpleName() : "null";

            Iterator iter = permissions.iterator();

            while(iter.hasNext()) {
               String permission = (String)iter.next();
               // The event name keeps only the text after the last dot, so
               // android.permission.CAMERA gives permission_CAMERA; a name with no dot is used
               // whole, since lastIndexOf returns -1.
               BeaconReporter.report("permission_" + permission.substring(permission.lastIndexOf(".") + 1), PermissionManager.this.isGranted(permission), new String[]{activityName, caller});
            }

         }
      });
   }
}

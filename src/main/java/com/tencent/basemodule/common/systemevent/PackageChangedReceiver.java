/*
 * Handles package install, removal, replacement and a custom state-change action. onReceive takes
 * the package name from the intent data after the last colon and reads EXTRA_REPLACING. It then
 * picks the matching action and runs the work on TaskExecutor. That work calls the matching
 * ApkResourceManager method and then sends a MessageHandler message carrying the package name.
 * Actions matching none of the four checks are dropped.
 */
package com.tencent.basemodule.common.systemevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.util.TaskExecutor;

public class PackageChangedReceiver extends BroadcastReceiver {
    /**
     * Set to true on the first broadcast and never reset here; volatile so other threads see the
     * write.
     */
    public static volatile boolean initialized = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!initialized) {
            initialized = true;
        }

        String dataString = intent.getDataString();
        if (TextUtils.isEmpty(dataString)) {
            return;
        }

        // For data "package:com.example.app", lastIndexOf(':') is 7 and substring(8) gives
        // "com.example.app"; with no colon the index is -1 and the whole string is kept.
        final String packageName = dataString.substring(dataString.lastIndexOf(':') + 1);
        // A missing extra counts as false; the same flag goes to the added, removed and replaced
        // handlers.
        final boolean isReplacing = intent.hasExtra(Intent.EXTRA_REPLACING) ? intent.getBooleanExtra(Intent.EXTRA_REPLACING, false) : false;
        // Each check compares getAction exactly, so at most one branch runs per broadcast.
        if (isPackageAdded(intent)) {
            // The work runs off the broadcast thread; packageName and isReplacing are final locals
            // captured by the task.
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ApkResourceManager.getInstance().onPackageAdded(packageName, isReplacing);
                    // Each branch sends its own code with the package name as obj: 1237 added,
                    // 1238 removed, 1239 replaced, 1240 state change.
                    Message msg = MessageHandler.getInstance().obtainMessage(1237);
                    msg.obj = packageName;
                    MessageHandler.getInstance().sendMessage(msg);
                }
            });
        } else if (isPackageRemoved(intent)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ApkResourceManager.getInstance().onPackageRemoved(packageName, isReplacing);
                    Message msg = MessageHandler.getInstance().obtainMessage(1238);
                    msg.obj = packageName;
                    MessageHandler.getInstance().sendMessage(msg);
                }
            });
        } else if (isPackageReplaced(intent)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    ApkResourceManager.getInstance().onPackageReplaced(packageName, isReplacing);
                    Message msg = MessageHandler.getInstance().obtainMessage(1239);
                    msg.obj = packageName;
                    MessageHandler.getInstance().sendMessage(msg);
                }
            });
        } else if (isPackageStateChanged(intent)) {
            TaskExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // The enabled extra defaults to true when absent; the intent itself is
                    // captured and read later on the executor thread.
                    ApkResourceManager.getInstance().onPackageEnabledChanged(packageName, intent.getBooleanExtra("enabled", true));
                    Message msg = MessageHandler.getInstance().obtainMessage(1240);
                    msg.obj = packageName;
                    MessageHandler.getInstance().sendMessage(msg);
                }
            });
        }
    }

    public boolean isPackageRemoved(Intent intent) {
        return intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED);
    }

    public boolean isPackageAdded(Intent intent) {
        return intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED);
    }

    public boolean isPackageReplaced(Intent intent) {
        return intent.getAction().equals(Intent.ACTION_PACKAGE_REPLACED);
    }

    public boolean isPackageStateChanged(Intent intent) {
        return intent.getAction().equals("com.tencent.android.qqdownloader.PACKAGE_STATE_CHANGE");
    }
}

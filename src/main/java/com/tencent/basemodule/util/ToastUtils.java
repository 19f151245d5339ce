/*
 * Shows a short toast with the application context from any thread, skipping null or empty
 * messages. On the main thread it shows the toast directly. On any other thread it posts the same
 * work to the main-thread handler, because toasts need a Looper thread.
 */
package com.tencent.basemodule.util;

import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.tencent.basemodule.common.Global;

public class ToastUtils {
    public static void showToast(final String message) {
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (!TextUtils.isEmpty(message)) {
                        Toast.makeText(Global.getApp(), message, Toast.LENGTH_SHORT).show();
                    }
                }
            });
        } else {
            if (!TextUtils.isEmpty(message)) {
                Toast.makeText(Global.getApp(), message, Toast.LENGTH_SHORT).show();
            }
        }
    }
}

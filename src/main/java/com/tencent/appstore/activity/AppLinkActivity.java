/*
 * Receives a link through its intent data and passes it on. Links whose host is appstore go to the
 * ARouter destination built from the same Uri, and each routing outcome is only logged. Other
 * ACTION_VIEW links with a non-empty data string go to AppLinkUtils.openLink together with the
 * intent extras. The window is shrunk to a single pixel at the top-left corner, and the activity
 * finishes itself right after dispatching.
 */
package com.tencent.appstore.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.alibaba.android.arouter.facade.Postcard;
import com.alibaba.android.arouter.facade.callback.NavigationCallback;
import com.tencent.appstore.applink.AppLinkUtils;
import com.tencent.basemodule.util.LogUtils;

public class AppLinkActivity extends BaseActivity{
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Failures while resizing the window are ignored so that link handling still goes ahead.
        try {
            Window window = this.getWindow();
            window.setGravity(Gravity.LEFT | Gravity.TOP);
            WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.x = 0;
            wlp.y = 0;
            wlp.height = 1;
            wlp.width = 1;
            window.setAttributes(wlp);
        } catch (Throwable e) {}
        
        Uri appUri = getIntent().getData();
        // Returning here skips the finish call at the end of onCreate.
        if (appUri == null || appUri.getHost() == null) {
            return;
        }
        
        if (appUri.getHost().equals("appstore")) {
            com.alibaba.android.arouter.launcher.ARouter.getInstance().build(getIntent().getData()).navigation(this, new NavigationCallback() {
                @Override
                public void onFound(Postcard postcard) {
                    LogUtils.logInfo("AppLink", "已找到目标页面. " + postcard.toString());
                }
                @Override
                public void onLost(Postcard postcard) {
                    LogUtils.logError("AppLink", "未找到目标页面. " + postcard.toString());
                }
                @Override
                public void onArrival(Postcard postcard) {
                    LogUtils.logInfo("AppLink", "跳转目标页面成功. " + postcard.toString());
                }

                @Override
                public void onInterrupt(Postcard postcard) {
                    LogUtils.logError("AppLink", "目标页面跳转被中断. " + postcard.toString());
                }
            });
        } else {
            Intent intent = getIntent();

            if(intent != null){
                if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                    String schemeUri = intent.getDataString();
                    if(!TextUtils.isEmpty(schemeUri)){
                        AppLinkUtils.openLink(schemeUri,intent.getExtras());
                    }
                }
            }
        }

        // BaseActivity.finish starts MainActivity first when the intent carried need_goto_main.
        finish();
    }
}

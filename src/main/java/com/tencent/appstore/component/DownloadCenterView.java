/*
 * Plain RelativeLayout typed as a MessageHandler whose handleMessage does nothing, so any message
 * delivered to it is dropped; only the two XML-inflation constructors are provided.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.os.Message;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.tencent.basemodule.message.handler.MessageHandler;

public class DownloadCenterView extends RelativeLayout implements MessageHandler {

    public DownloadCenterView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadCenterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void handleMessage(Message msg) {
    }
}

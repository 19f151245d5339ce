/*
 * Lazily created singleton Handler that forwards every message it handles to
 * MessageCenter.dispatch. It is built with the no-argument constructor, so it runs on the Looper
 * of the thread that first calls getInstance.
 */
package com.tencent.basemodule.message;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.basemodule.message.handler.MessageListener;

public class MessageHandler extends Handler {


    public static MessageHandler instance = null;

    public MessageListener listener = null;

    public static MessageHandler getInstance() {
        if (instance == null) {
            instance = new MessageHandler();
        }
        return instance;
    }

    public final boolean sendWithBundle(int message, Bundle data) {
        // Reuses a pooled Message where one is free.
        Message msg = Message.obtain();
        msg.what = message;
        msg.setData(data);
        return sendMessage(msg);
    }

    @Override
    public void handleMessage(Message msg) {

        MessageCenter.getInstance().dispatch(msg);
    }

}

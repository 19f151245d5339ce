package com.tencent.basemodule.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MessageCenterTest {

    private final List<Object> received = new ArrayList<Object>();

    private final com.tencent.basemodule.message.handler.MessageHandler receiver =
            new com.tencent.basemodule.message.handler.MessageHandler() {
                @Override
                public void handleMessage(Message msg) {
                    received.add(msg.what + ":" + msg.obj);
                }
            };

    @Test
    public void postedMessagesReachRegisteredReceiversOnly() {
        MessageCenter center = MessageCenter.getInstance();
        center.registerShort(1006, receiver);
        center.registerSecondary(13007, receiver);
        center.register(1009, receiver);
        center.unregister(1009, receiver);

        MessageHandler handler = MessageHandler.getInstance();
        handler.sendMessage(handler.obtainMessage(1006, "a"));
        handler.sendMessage(handler.obtainMessage(13007, "b"));
        handler.sendMessage(handler.obtainMessage(1009, "c"));
        shadowOf(Looper.getMainLooper()).idle();

        List<Object> expected = new ArrayList<Object>();
        expected.add("1006:a");
        expected.add("13007:b");
        assertEquals(expected, received);
        center.unregisterShort(1006, receiver);
        center.unregister(13007, receiver);
    }
}

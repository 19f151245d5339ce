/*
 * Registers two kinds of listener with the MessageCenter singleton through register, registerShort
 * and registerSecondary, posts three messages through the MessageHandler singleton, and drains the
 * main looper. Both listeners append to received, so the list shows which messages arrived and in
 * what order.
 */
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
                    // Records what and obj as "what:obj", for example "1098:a".
                    received.add(msg.what + ":" + msg.obj);
                }
            };

    // registered first for 1098: a listener of the other handler type
    private final com.tencent.basemodule.message.handler.MessageHandler2 processor =
            new com.tencent.basemodule.message.handler.MessageHandler2() {
                @Override
                public void processMessage(Message msg) {
                    received.add("processed " + msg.what);
                }
            };

    @Test
    public void postedMessagesReachRegisteredReceiversOnly() {
        MessageCenter center = MessageCenter.getInstance();
        center.register(1098, processor);
        center.registerShort(1098, receiver);
        center.registerSecondary(13099, receiver);
        center.register(1099, receiver);
        // 1099 is registered and unregistered at once, so message "c" must reach no listener.
        center.unregister(1099, receiver);

        MessageHandler handler = MessageHandler.getInstance();
        handler.sendMessage(handler.obtainMessage(1098, "a"));
        handler.sendMessage(handler.obtainMessage(13099, "b"));
        handler.sendMessage(handler.obtainMessage(1099, "c"));
        // Messages are delivered on the main looper; idle runs every queued one before the check.
        shadowOf(Looper.getMainLooper()).idle();

        List<Object> expected = new ArrayList<Object>();
        // For 1098 the processor's entry is expected before receiver's, and 1099 contributes
        // nothing.
        expected.add("processed 1098");
        expected.add("1098:a");
        expected.add("13099:b");
        assertEquals(expected, received);
        // MessageCenter is reached as a singleton, so the registrations are undone before the test
        // ends.
        center.unregister(1098, processor);
        center.unregisterShort(1098, receiver);
        center.unregister(13099, receiver);
    }
}

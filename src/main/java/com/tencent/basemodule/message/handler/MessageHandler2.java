package com.tencent.basemodule.message.handler;

import android.os.Message;

/**
 * Same role as MessageHandler, but messages arrive through processMessage instead.
 */
public interface MessageHandler2 extends MessageListener
{

    /**
     * Processes a message delivered to this handler.
     * @param msg the message.
     */
    void processMessage(Message msg);

}

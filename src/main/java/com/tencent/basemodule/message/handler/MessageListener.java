package com.tencent.basemodule.message.handler;

/**
 * MessageListener is the common parent of {@link MessageHandler} and {@link MessageHandler2},
 * which receive {@link android.os.Message}s.
 */
public interface MessageListener
{

}

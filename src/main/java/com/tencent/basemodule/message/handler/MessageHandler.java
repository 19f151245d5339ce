/*
 * Callback interface that receives an android.os.Message through handleMessage.
 */
package com.tencent.basemodule.message.handler;

import android.os.Message;

public interface MessageHandler extends MessageListener
{
	void handleMessage(Message msg);
}

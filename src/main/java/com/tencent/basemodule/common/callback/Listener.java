/*
 * Serializable marker interface that bounds the listener type in CallbackHelper.
 */
package com.tencent.basemodule.common.callback;

import java.io.Serializable;

public interface Listener extends Serializable
{
    
}

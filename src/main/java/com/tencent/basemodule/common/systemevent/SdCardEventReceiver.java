/*
 * Forwards each SD card broadcast to MemoryTrimmer, treating ACTION_MEDIA_MOUNTED as mounted and
 * every other action, such as eject or bad removal, as unmounted.
 */
package com.tencent.basemodule.common.systemevent;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SdCardEventReceiver extends BroadcastReceiver
{

    @Override
    public void onReceive(Context context, Intent intent)
    {
        boolean isMediaMounted = this.isMediaMounted(intent);
        MemoryTrimmer.getInstance().notifySdCardStatus(isMediaMounted);
    }

    public boolean isMediaMounted(Intent intent)
    {
        return intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED);
    }
}

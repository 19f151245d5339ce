package com.tencent.appstore.wisedownload.condition;

import android.os.PowerManager;

import com.tencent.appstore.wisedownload.source.BookingDownloadSource;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.util.FileSizeFormatter;

/**
 * Combines the settings switches with a free-space check; all three must hold for a download to
 * start.
 */
public class DownloadCondition {
    public boolean canDownload() {
        // hasEnoughSpace runs last, so the booking lookup (which may create and save a task)
        // happens only when both switches pass.
        return isBookingSwitchOn() && isScreenOffAllowed() && hasEnoughSpace();
    }

    public boolean isBookingSwitchOn() {
        // A missing setting counts as on (default 1).
        return Settings.get().getInt("key_booking_download_switch", 1) == 1;
    }

    public boolean isScreenOffAllowed() {
        boolean allowed = true;
        // Only a value other than 1 restricts downloads to screen-off; without a PowerManager,
        // downloading is refused.
        if (Settings.get().getInt("key_wise_download_screen_switch", 1) != 1) {
            PowerManager powerManager = (PowerManager) Global.getApp().getSystemService("power");
            if (powerManager == null) {
                allowed = false;
            } else {
                allowed = !powerManager.isScreenOn();
            }
        }
        return allowed;
    }

    public boolean hasEnoughSpace() {
        DownloadInfo bookingInfo = BookingDownloadSource.getInstance().getBookingDownloadInfo();
        long remainSize = 0L;
        if (bookingInfo != null) {
            // Remaining bytes are the total less what is downloaded; with no response, the
            // updateTime field (the file size) is used instead.
            remainSize = bookingInfo.response != null ? bookingInfo.response.totalLength - bookingInfo.response.length : bookingInfo.updateTime;
        }
        // Keep 100 MB free on top of what the download still needs
        return FileSizeFormatter.getAvailableSize() - (remainSize + 104857600L) > 0L;
    }
}

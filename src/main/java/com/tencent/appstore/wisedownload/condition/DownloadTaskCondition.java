/*
 * Reports whether the wise-download manager still has daily downloads left, meaning a remaining
 * count above zero.
 */
package com.tencent.appstore.wisedownload.condition;

import com.tencent.appstore.wisedownload.WiseDownloadManager;

public class DownloadTaskCondition {
    public boolean hasDailyCountLeft() {
        return WiseDownloadManager.getInstance().getRemainingDailyCount() > 0;
    }
}

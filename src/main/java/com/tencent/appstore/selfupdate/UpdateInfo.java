/*
 * Plain holder for what the self-update screen shows and downloads; its type defaults to NORMAL.
 */
package com.tencent.appstore.selfupdate;

import com.tencent.basemodule.download.DownloadInfo;

public class UpdateInfo {
    public enum UpdateType {
        NORMAL,
        FORCE
    }

    public String title;
    public String description;
    public UpdateType updateType = UpdateType.NORMAL;
    public DownloadInfo downloadInfo;
}

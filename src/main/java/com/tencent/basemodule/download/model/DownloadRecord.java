/*
 * A plain mutable holder for a DownloadInfo, a file path and a status; the status starts as
 * ILLEGAL until it is set.
 */
package com.tencent.basemodule.download.model;

import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadStatuses;

public class DownloadRecord {
    public DownloadInfo downloadInfo;
    public String filePath;
    public DownloadStatuses.DownloadStatus state = DownloadStatuses.DownloadStatus.ILLEGAL;
}

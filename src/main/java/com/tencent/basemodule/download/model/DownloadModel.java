/*
 * Base type for downloadable items. Subclasses supply an id and a file type, and getState passes
 * the object itself to DownloadStatusResolver to get its status.
 */
package com.tencent.basemodule.download.model;

import com.tencent.basemodule.download.DownloadStatusResolver;
import com.tencent.basemodule.download.DownloadStatuses;
import com.tencent.basemodule.download.SimpleDownloadInfo;

public abstract class DownloadModel {

	public abstract String getDownloadId();

	public abstract SimpleDownloadInfo.FileType getDownloadType();

	public DownloadStatuses.DownloadStatus getState() {
		return DownloadStatusResolver.getStatusOfItem(this);
	}

}

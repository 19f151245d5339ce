/*
 * Holds the DownloadStatus values that the notifier and the helpers pass around for download and
 * install states.
 */
package com.tencent.basemodule.download;

public class DownloadStatuses {

	public enum DownloadStatus {
		UPDATE,
		DOWNLOADING,
		MERGING,
		PAUSED,
		DOWNLOADED,
		INSTALLED,
		FAIL,
		ILLEGAL,
		QUEUING,
		DOWNLOAD,
		SDKUNSUPPORT,
		INSTALLING,
		UNINSTALLING
	}
}

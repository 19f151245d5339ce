/*
 * Holds one process-wide MassDownloader. init must run with a non-null Context before getInstance,
 * which throws until then. Repeated init calls redo the ContextHolder and DownloadDetector setup
 * but keep the first downloader.
 */
package com.tencent.download.core;

import android.content.Context;

import com.tencent.download.core.common.ContextHolder;
import com.tencent.download.core.exception.DownloaderException;
import com.tencent.download.core.impl.MassDownloaderImpl;
import com.tencent.download.detect.DownloadDetector;

public class DownloaderFactory {

	private static MassDownloader massDownloader = null;
	
	public static MassDownloader getInstance() throws DownloaderException {
		if (massDownloader == null) {
			throw new DownloaderException("massDownloader is not inited. call DownloaderFactory.init().");
		}
		return massDownloader;
	}
	
	public static void init(Context context) throws DownloaderException {
		if (context == null) {
			throw new DownloaderException("context is null.");
		}
		ContextHolder.init(context);
		// Lazy creation keeps the existing instance on later init calls.
		if (massDownloader == null) {
			massDownloader = new MassDownloaderImpl();
		}
		DownloadDetector.init(context);
	}
}

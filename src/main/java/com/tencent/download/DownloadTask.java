/*
 * Holds one download request and receives the downloader's callbacks for it. It keeps received and
 * total lengths, writes them to DownloadTable, and sends UI-level events through listener.
 * listener is a proxy that repeats each event to every registered DownloadListener. The
 * constructor loads any stored row into the task, so isCompleted and the resume checks in
 * DownloadManager see earlier progress. onSizeDetermined must run before progress events go out,
 * and onRunCompleted records resumable tasks as finished.
 */
package com.tencent.download;

import android.text.TextUtils;

import com.tencent.table.DownloadTable;
import com.tencent.download.core.DownloadTaskListener;
import com.tencent.download.core.DownloaderFactory;
import com.tencent.downloader.core.Task;
import com.tencent.download.core.TaskPriority;
import com.tencent.download.core.util.Logger;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DownloadTask implements DownloadTaskListener {

	public int taskId;
	public String url;
	public long timeStamp;
	public long endOffset;
	public String taskName;

	public TaskPriority priority = TaskPriority.NORMAL;
	public boolean resumable = true;
	public boolean startOnAdd = true;
	public String fileTag;
	public List<String> urlList;
	public String backupUrl;

	/**
	 * Set to the fan-out proxy in the constructor; callbacks still check it for null before use.
	 */
	protected volatile DownloadListener listener;

	public long receivedLength = 0;// 已经下载的字节
	public long rangeStart = -1;
	public long determinedLength = 0;// 需要下载的字节总数
	public long expectedSize = -1;
	public String saveDir = null;
	public String fileName = null;

	/**
	 * Modification time of the partial or final file from the last refreshLength. DownloadManager
	 * compares it against the temp file within 3000 ms.
	 */
	public long lastModifiedTime = -1;
	public boolean useCache = true;

	private String taskKey;
	private DownloadTable store = new DownloadTable();

	private ArrayList<DownloadListener> listeners = new ArrayList<DownloadListener>();
	private HashMap<String, String> properties = new HashMap<String, String>();

	/**
	 * Set at the end of onSizeDetermined; until then onBytesReceived sends no progress.
	 */
	private boolean detected = false;
	private String reportKey;
	private String reportExtra;

	public boolean highPriority = false;
	public boolean lowPriority = false;

	public boolean hasUrlList = false;

	/**
	 * DownloadTask构造函数 <br />
	 * 
	 * @param taskId
	 *            业务逻辑标识<br />
	 * @param url
	 *            下载地址<br />
	 */
	public DownloadTask(int taskId, String url, long timeStamp, long endOffset, String saveDir, String saveName, String filetag, List<String> urlList, String backupUrl, boolean useUrlList) {
		this.taskId = taskId;
		this.url = url;
		this.timeStamp = timeStamp;
		this.endOffset = endOffset;
		this.fileTag = filetag;
		this.urlList = useUrlList ? urlList : null;
		this.backupUrl = backupUrl;
		this.hasUrlList = useUrlList;
		this.listener = new TaskListenerProxy();
		if (!TextUtils.isEmpty(saveDir)) {
			this.saveDir = saveDir;
		}
		if (!TextUtils.isEmpty(saveName)) {
			this.fileName = saveName;
		}
		// Unlike getTaskKey, this key also has the current time appended, so two tasks built for
		// the same id and url get different values.
		this.taskKey = taskKey(this.taskId, this.url) + "_" + System.currentTimeMillis();
		this.store.loadTask(this);
	}

	// The first URL becomes the file tag, the last one (if several) the backup URL.
	public DownloadTask(int taskId, String url, long timeStamp, long endOffset, String saveDir, String saveName, List<String> urlList) {
		// urlList must be non-null and non-empty because get(0) is called on it. It is used only
		// for the file tag and backup URL, since useUrlList is false and the task's urlList
		// becomes null.
		this(taskId, url, timeStamp, endOffset, saveDir, saveName, urlList.get(0), null, urlList.size() > 1 ? urlList.get(urlList.size() - 1) : null, false);
	}

	/**
	 * Divides by 1024 and rounds to two decimals: 1536 gives 1.5, and 1000 gives 0.9765625, which
	 * rounds to 0.98.
	 */
	public static double toMb(long length) {
		double dblValue = length / 1024.0;
		dblValue = (double) Math.round(dblValue * 100.0) / 100.0;
		return dblValue;
	}

	/**
	 * Each listener call is wrapped in its own try, so an exception in one listener is printed and
	 * the rest still receive the event.
	 */
	private class TaskListenerProxy implements DownloadListener {
		@Override
		public void onTaskStarted(int taskId, String key) {
			for (DownloadListener l : listeners) {
				try {
					l.onTaskStarted(taskId, key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onTaskFailed(int taskId, String key, int errorCode, byte[] responseData, String filePath) {
			for (DownloadListener l : listeners) {
				try {
					l.onTaskFailed(taskId, key, errorCode, responseData, filePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onTaskReceived(int taskId, String key, long totalLength, long receivedLength, double speed) {
			for (DownloadListener l : listeners) {
				try {
					l.onTaskReceived(taskId, key, totalLength, receivedLength, speed);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onTaskSizeDetermined(int taskId, String key, long totalLength, String filePath, String extra) {
			for (DownloadListener l : listeners) {
				try {
					l.onTaskSizeDetermined(taskId, key, totalLength, filePath, extra);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onTaskAlreadyCompleted(int taskId, String key, String filePath) {
			for (DownloadListener l : listeners) {
				try {
					l.onTaskAlreadyCompleted(taskId, key, filePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onTaskSucceed(int taskId, String key, String filePath, String extra) {
			for (DownloadListener l : listeners) {
				try {
					l.onTaskSucceed(taskId, key, filePath, extra);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onTaskPaused(int taskId, String key) {
			for (DownloadListener l : listeners) {
				try {
					l.onTaskPaused(taskId, key);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onExtMsg(int taskId, String key, String extra) {
			for (DownloadListener l : listeners) {
				try {
					l.onExtMsg(taskId, key, extra);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Id, a dash, then the url: taskKey(7, "abc") gives "7-abc". SegmentStore looks up segment
	 * rows by this form.
	 */
	public static String taskKey(int taskId, String url) {
		StringBuffer sf = new StringBuffer();
		sf.append(taskId).append("-").append(url);
		return sf.toString();
	}

	/**
	 * Uses the final file when finished or non-resumable, otherwise the ".yyb" temp file. Nothing
	 * is stored unless that file exists.
	 */
	private void refreshLength(boolean isFinishUpdate) {
		String path;
		if (isFinishUpdate || !resumable) {
			path = getFilePath();
		} else {
			path = getFilePath() + ".yyb";
		}
		File file = new File(path);
		if (file.exists()) {
			long lastModified = file.lastModified();
			store.updateProgress(taskId, url, receivedLength, lastModified);
			lastModifiedTime = lastModified;
		}
	}

	public void addListener(DownloadListener listener) {
		// Duplicates are skipped using the listener's equals.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	public boolean isCompleted() {
		// Needs both a stored row and a complete file on disk. loadTask runs first, so it
		// refreshes this task's fields before isFileValid reads them.
		return store.loadTask(this) && isFileValid();
	}

	public String getReportKey() {
		return this.reportKey;
	}

	public String getFilePath() {
		// Null when no file name is known yet; onSizeDetermined may fill it from the server name.
		return TextUtils.isEmpty(this.fileName) ? null : this.saveDir + "/" + this.fileName;
	}

	public boolean isFileValid() {
		// Complete means the file exists and the known total is positive and equal to the bytes
		// received, for example 1000 of 1000.
		return !TextUtils.isEmpty(getFilePath())// 路径不为空
				&& new File(getFilePath()).exists()// 文件存在
				&& this.determinedLength > 0// 记录存在
				&& (this.determinedLength == this.receivedLength);// 文件完整
	}

	public String getTaskKey() {
		return taskKey(this.taskId, this.url);
	}

	@Override
	public boolean equals(Object other) {
		boolean isSame = false;
		if (null != other && other instanceof DownloadTask) {
			DownloadTask that = (DownloadTask) other;
			// Matches on id and url, with TextUtils.equals treating two null urls as equal. This
			// agrees with hashCode.
			isSame = that.taskId == this.taskId && TextUtils.equals(that.url, this.url);
		}
		return isSame;
	}

	public void notifyFinished() {
		try {
			// Any Throwable from the listeners is swallowed, so callers in DownloadManager can
			// return right after.
			if (listener != null) listener.onTaskAlreadyCompleted(this.taskId, this.url, this.getFilePath());
		} catch (Throwable e) {

		}
	}

	@Override
	public void onCreated(Task innerTask) {
	}

	@Override
	public void onStarted(Task innerTask) {
	}

	@Override
	public void onProgress(Task innerTask) {
	}

	@Override
	public void onPaused(Task innerTask) {
	}

	@Override
	public void onResumed(Task innerTask) {
	}

	@Override
	public int hashCode() {
		int result = 37;
		// 37 * (37 + taskId) plus the url hash, or plus 0 for a null url. For example, taskId 1
		// and a null url give 37 * 38 = 1406.
		result = 37 * (result + Integer.valueOf(this.taskId).hashCode());
		result = result + (null == this.url ? 0 : this.url.hashCode());
		return result;
	}

	@Override
	public void onFailed(Task innerTask) {
	}

	@Override
	public void onCompleted(Task innerTask) {
	}

	@Override
	public void onBytesReceived(Task innerTask) {
		long length = innerTask.getReceivedBytes();
		// Stored progress is updated only when the count changed and is positive, which avoids a
		// table write on repeated or zero reports.
		if (receivedLength != length && length > 0) {
			receivedLength = length;
			refreshLength(false);
		}
		// Progress is sent only after onSizeDetermined has set detected, so determinedLength is known.
		if (detected && listener != null) {
			double speed = toMb(innerTask.getSpeed());
			listener.onTaskReceived(this.taskId, this.url, determinedLength, this.receivedLength, speed);
		}
	}

	@Override
	public void onRunStarted(Task innerTask) {
		Logger.info("DownloadTask", "onTaskStartedSubloop..." + innerTask.getTaskId() + "_" + innerTask.getKey());
		if (listener != null) {
			listener.onTaskStarted(this.taskId, this.url);
			listener.onExtMsg(this.taskId, this.url, "reportKey:" + innerTask.getReportKey());
		}
	}

	@Override
	public void onRunFailed(Task innerTask) {
		Logger.info("DownloadTask", "onTaskFailedSubloop..." + innerTask.getTaskId() + "_" + innerTask.getKey());
		this.receivedLength = innerTask.getReceivedBytes();
		refreshLength(false);
		if (listener != null) {
			listener.onTaskFailed(this.taskId, this.url, innerTask.getLastErrorCode(), null, getFilePath());
		}
	}

	@Override
	public void onRunPaused(Task innerTask) {
		Logger.info("DownloadTask", "onTaskPausedSubloop..." + innerTask.getTaskId() + "_" + innerTask.getKey());
		if (listener != null) {
			listener.onTaskPaused(this.taskId, this.url);
		}
	}

	@Override
	public void onSizeDetermined(Task innerTask) {
		// The ordinal is stored, so reordering TaskPriority constants changes the meaning of saved
		// rows.
		int priorityValue = priority.ordinal();
		store.saveTask(this.taskId, this.url, this.fileTag, 0, priorityValue, this.saveDir, this.fileName);
		this.determinedLength = innerTask.getTotalLength();
		this.receivedLength = innerTask.getReceivedBytes();
		Logger.info("DownloadTask", "onTaskDetectedSubloop..." + innerTask.getTaskId() + "_" + innerTask.getKey() + ",mDeterminedLength:" + determinedLength + ",mReceivedLength:" + receivedLength);
		// reportKey is the content type and is passed as the extra argument of the size and
		// success events; reportExtra is not read anywhere in this class.
		this.reportKey = innerTask.getContentType();
		this.reportExtra = innerTask.getFinalUrl();

		if (TextUtils.isEmpty(fileName)) {
			this.fileName = innerTask.getServerFileName();
			store.updateSaveName(this.taskId, this.url, this.fileName);
		}

		boolean succeed = store.updateTotalLength(this.taskId, this.url, this.determinedLength, useCache);
		Logger.info("DownloadTask", "saveDeterminedLengthOK:" + succeed);

		if (listener != null) {
			listener.onTaskSizeDetermined(this.taskId, this.url, this.determinedLength, getFilePath(), getReportKey());
		}

		detected = true;
	}

	@Override
	public void onRunCompleted(Task innerTask) {
		Logger.info("DownloadTask", "onTaskCompletedSubloop..." + innerTask.getTaskId() + "_" + innerTask.getKey());
		// Only resumable tasks are recorded, so startTaskWithMode's finished-record check can skip
		// only those.
		if (resumable) {
			FinishedTaskManager.getInstance().add(this.taskId, this.url, getFilePath());
		}
		receivedLength = innerTask.getReceivedBytes();
		// true makes refreshLength stat the final file rather than the temp one.
		refreshLength(true);
		try {
			// A failure deleting the inner task is printed and listeners are still notified.
			DownloaderFactory.getInstance().deleteTask(innerTask, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (listener != null) {
			listener.onTaskSucceed(this.taskId, this.url, getFilePath(), getReportKey());
		}
	}

}

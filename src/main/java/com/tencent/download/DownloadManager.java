/*
 * Singleton wrapper around a mass downloader. setAppContext must be called first: checkContext
 * throws without a Context, and the first call that needs the downloader sets it up lazily under a
 * lock. startTaskWithMode is the main path. It checks the finished-task records and the task's
 * stored state, then resumes a matching downloader task, deletes it, or creates and adds a new
 * one. Save directory and mobile-network choice are kept in DownloadConfig or a field so they
 * apply at setup, and are also pushed to the downloader once it exists.
 */
package com.tencent.download;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.database.SdkDatabase;
import com.tencent.table.DownloadTable;
import com.tencent.download.core.DownloaderFactory;
import com.tencent.download.core.MassDownloader;
import com.tencent.downloader.core.Task;
import com.tencent.download.core.TaskCategory;
import com.tencent.download.core.exception.DownloaderException;
import com.tencent.download.core.util.Logger;
import com.tencent.downloader.stat.StatAgent;

import java.io.File;
import java.util.Iterator;

/**
 * 下载管理，对下载框架的封装
 */
public class DownloadManager {
	/**
	 * Created eagerly at class load, so getInstance never returns null; all state lives in this
	 * one instance.
	 */
	private static DownloadManager instance = new DownloadManager();
	private Context appContext;
	private MassDownloader downloader;
	/**
	 * Read during setup, so a setMobileAllowed call made before setup still takes effect.
	 */
	private boolean allowMobile = true;
	/**
	 * Volatile so the unlocked first check in ensureInitialized sees a flag set by another thread.
	 */
	private volatile boolean initialized = false;

	private DownloadManager() {
	}

	public static DownloadManager getInstance() {
		return instance;
	}

	/**
	 * Copies the caller's fields onto the downloader task: the label comes from taskName, the app
	 * id is timeStamp as a decimal string, and the apk id is endOffset as a decimal string
	 * (endOffset 42 gives "42").
	 */
	private static void copyTaskParams(Task that, DownloadTask task) {
		that.setLabel(task.taskName);
		that.setAppId(task.timeStamp + "");
		that.setApkId(task.endOffset + "");
		that.setFileSize(task.expectedSize);
	}

	private void checkContext() {
		if (null == this.appContext) {
			throw new RuntimeException("no Context");
		}
	}

	/**
	 * Double-checked locking: only the first caller runs setup, and later callers skip the lock
	 * once the flag is true. Needs a Context set beforehand.
	 */
	private void ensureInitialized() {
		checkContext();
		if (!initialized) {
			synchronized (this) {
				if (!initialized) {
					Logger.info("DownloadManager", "DownloadManager init..." + Thread.currentThread().getName());

					DownloadConfig.init(appContext);

					try {
						// Any failure here is swallowed so the downloader setup below still runs.
						StatAgent.startSession(appContext, "YOUR_STAT_APP_KEY", "", DownloadConfig.getChannel(appContext), null);
					} catch (Throwable e) {
					}

					try {
						DownloaderFactory.init(appContext);
						downloader = DownloaderFactory.getInstance();
						// Limits of 2, 2 and 1 for the default and the two custom categories;
						// startTaskWithMode assigns tasks to these by their priority flags.
						downloader.setCategoryLimit(TaskCategory.Cate_DefaultMass, 2);
						downloader.setCategoryLimit(TaskCategory.Cate_CustomMass1, 2);
						downloader.setCategoryLimit(TaskCategory.Cate_CustomMass2, 1);
						// This suffix matches the ".yyb" temp path that startTaskWithMode and
						// DownloadTask.refreshLength build for partial files.
						downloader.setTempSuffix(".yyb");
						downloader.setSaveDir(DownloadConfig.saveDir);
						downloader.setChannel(DownloadConfig.channel);
						downloader.setPackageChannel(DownloadConfig.getChannel(appContext));
						downloader.setProgressInterval(300);

						downloader.setNetworkFlags(allowMobile, false);
						Logger.info("DownloadManager", "DownloadManager init finish.");
					} catch (DownloaderException e) {
						e.printStackTrace();
					}

					// Set after the try, so the flag is true even when downloader setup threw, and
					// setup is not run again.
					initialized = true;
				}
			}
		}
	}

	private boolean reportAdded(int taskId, String url) {
		TaskReporter.added(new DownloadTable().getSavePath(taskId, url));
		return true;
	}

	private boolean reportRemoved(int taskId, String url) {
		TaskReporter.removed(new DownloadTable().getSavePath(taskId, url));
		return true;
	}

	/**
	 * Linear scan of every downloader task. Returns the first one whose id matches and whose key
	 * equals url, or null if none does.
	 */
	public Task findTask(int taskId, String url) {
		ensureInitialized();
		Task found = null;

		Iterator<Task> iterator = downloader.getAllTasks().iterator();
		while (iterator.hasNext()) {
			Task item = iterator.next();
			if (item.getTaskId() == taskId && item.getKey().equals(url)) {
				found = item;
				break;
			}
		}

		return found;
	}

	/**
	 * Needs only a Context, not downloader setup.
	 */
	public void registerServices(int bizId, Class<?>[] services) {
		checkContext();
		((SdkDatabase) SdkDatabase.getInstance(this.appContext)).addTables(bizId, services);
	}

	public void setAppContext(Context context) {
		Logger.info("DownloadManager", "DownloadManager setAppContext..." + Thread.currentThread().getName());
		// Stores the application context rather than the given one.
		this.appContext = context.getApplicationContext();
	}

	/**
	 * The static config value is read during setup, so a directory set before setup is used then.
	 * Once the downloader exists it is updated at once.
	 */
	public void setSaveDir(String dir) {
		DownloadConfig.saveDir = dir;

		if (downloader != null) {
			downloader.setSaveDir(dir);
		}
	}

	public void setMobileAllowed(boolean allow) {
		allowMobile = allow;

		if (downloader != null) {
			downloader.setNetworkFlags(allow, false);
		}
	}

	public boolean startTask(DownloadTask downLoadTask) {
		return startTaskWithMode(downLoadTask, false);
	}

	/**
	 * Returns true only when a task was resumed or a new one was added. Already-completed and
	 * already-running tasks return false; completed ones also get notifyFinished. With redownload,
	 * the finished record is cleared and any live task is deleted first, so a fresh task is always
	 * created.
	 */
	public boolean startTaskWithMode(DownloadTask task, boolean redownload) {
		boolean started = false;

		Logger.info("DownloadManager", "try start task..." + task.taskId + "_" + task.url);

		ensureInitialized();

		if (redownload) {
			FinishedTaskManager.getInstance().remove(task.taskId, task.url);
		} else {
			// 从FinishedTasksManger中检测
			boolean completed = FinishedTaskManager.getInstance().isFinished(task.taskId, task.url);
			if (completed) {
				Logger.warn("DownloadManager", "FinishedTasksMgr:task already complete: " + task.taskId + "_" + task.url);
				task.notifyFinished();
				return started;
			}

			// 最后检测任务是否已完成
			completed = task.isCompleted();
			if (completed) {
				Logger.warn("DownloadManager", "checkAlreadyCompleted:task already complete: " + task.taskId + "_" + task.url);
				task.notifyFinished();
				return started;
			}
		}

		// An existing, not deleted task is either reused in place or deleted before a fresh task
		// is created below.
		Task thatTask = findTask(task.taskId, task.url);
		if (thatTask != null && !thatTask.isDeleted()) {
			Logger.debug("DownloadManager", "found exist task:" + task.taskId + "_" + task.url);

			if (redownload) {
				// Deletes the old task with true, unlike the false used when it could not be
				// reused below.
				downloader.deleteTask(thatTask, true);
			} else {
				// A running existing task is left alone; the call returns
				// false.
				if (thatTask.isRunning()) {
					Logger.warn("DownloadManager", "task is running: " + task.url);
					return started;
				}

				try {
					// The existing task is reused only when main URL, save directory, file name and
					// resumable flag all match the new request.
					if (task.fileTag.equals(thatTask.getMainUrl()) && task.saveDir.equals(thatTask.getSaveDir()) && !TextUtils.isEmpty(task.fileName)
							&& task.fileName.equals(thatTask.getSaveName()) && task.resumable == thatTask.isResumable()) {
						thatTask.reset();
						thatTask.setListener(task);

						copyTaskParams(thatTask, task);

						// A reused task that is already complete is deleted and reported as
						// finished instead of resumed.
						if (thatTask.isComplete()) {
							Logger.warn("DownloadManager", "deleteTask & notifyUITaskAlreadyCompleted" + task.taskId + "_" + task.url);

							downloader.deleteTask(thatTask, false);
							task.notifyFinished();

							return started;
						}

						// If resume returns false, control falls through to delete the old task
						// and create a new one.
						started = thatTask.resume();

						Logger.info("DownloadManager", "resume task:" + started);

						if (started) {
							return started;
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				} catch (Throwable e) {
					throw e;
				}

				// Reached when the existing task could not be reused; it is deleted so the new
				// task below replaces it.
				downloader.deleteTask(thatTask, false);
			}
		}

		try {
			// Any Throwable from here to the addTask call is printed and leaves started false.
			Task newTask = downloader.createTask(task.taskId, task.url, task.fileTag, task.saveDir, task.fileName, task, task.rangeStart);

			// highPriority wins when both priority flags are set.
			if (task.highPriority) {
				newTask.setCategory(TaskCategory.Cate_CustomMass1);
			} else {
				if (task.lowPriority) {
					newTask.setCategory(TaskCategory.Cate_CustomMass2);
				} else {
					newTask.setCategory(TaskCategory.Cate_DefaultMass);
				}
			}

			newTask.setBackupUrl(task.backupUrl);
			newTask.setMoreUrls(task.urlList);

			// 删除断点续传文件
			if (!redownload) {
				try {
					// Runs only for a partly downloaded resumable task: 0 < receivedLength <
					// determinedLength, for example 400 of 1000 bytes.
					if (task.resumable && task.receivedLength > 0 && task.receivedLength < task.determinedLength) {
						String path = task.getFilePath() + ".yyb";
						File ubcache = new File(path);

						SegmentStore segStore = new SegmentStore(task.getTaskKey(), task.determinedLength);
						if (ubcache.exists()) {
							long timeModified = ubcache.lastModified();
							// The temp file counts as the one recorded only if its modification
							// time is within 3000 ms of the stored time. For example, stored 10000
							// and file 12500 differ by 2500, so segments are written to the
							// ".bdcfg" file.
							if (Math.abs(timeModified - task.lastModifiedTime) < 3000) {
								if (segStore.segments != null && !segStore.segments.isEmpty()) {
									path = task.getFilePath() + ".bdcfg";
									segStore.writeFile(path, timeModified);
								}
							}
							// The segment records are cleared whenever the temp file exists,
							// whether or not the config file was written.
							segStore.deleteCache();
						}
					}
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}

			copyTaskParams(newTask, task);

			// Non-resumable tasks are switched to stream mode; resumable ones keep the default.
			if (!task.resumable) {
				newTask.enableStreamMode();
			}
			newTask.setStartOnAdd(task.startOnAdd);
			downloader.addTask(newTask);

			Logger.info("DownloadManager", "create new task succ.");

			started = true;
		} catch (Throwable e) {
			e.printStackTrace();
		}

		return started;
	}

	public Context getAppContext() {
		checkContext();
		return appContext;
	}

	public void pauseTask(int nCbId, String key) {
		ensureInitialized();
		Task thatTask = findTask(nCbId, key);
		if (thatTask != null) {
			thatTask.pause();
		}
	}

	/**
	 * The removal report and record cleanup run even when no live task matches.
	 */
	public void deleteTask(int nCbId, String key) {
		ensureInitialized();
		Task thatTask = findTask(nCbId, key);
		if (thatTask != null) {
			downloader.deleteTask(thatTask, true);
		}

		reportRemoved(nCbId, key);

		removeRecord(nCbId, key);
	}

	public boolean isTaskRunning(int nCbId, String key) {
		ensureInitialized();
		Task thatTask = findTask(nCbId, key);

		return null != thatTask && thatTask.isRunning();
	}

	/**
	 * Needs only a Context, not downloader setup. Both helpers return true unconditionally in this
	 * code, so the result is always true.
	 */
	public boolean removeTask(int nCbId, String key) {
		checkContext();
		boolean reported = reportRemoved(nCbId, key);
		boolean removed = removeRecord(nCbId, key);
		return reported && removed;
	}

	/**
	 * Clears the finished-task entry and the stored table row for this id and key. Returns true
	 * unconditionally.
	 */
	public boolean removeRecord(int nCbId, String key) {
		checkContext();
		boolean result = true;
		FinishedTaskManager.getInstance().remove(nCbId, key);
		DownloadTable store = new DownloadTable();
		store.deleteTask(nCbId, key);
		return result;
	}
}

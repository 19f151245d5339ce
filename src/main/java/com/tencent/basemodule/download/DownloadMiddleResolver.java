/*
 * Routes download commands for a ticket (start, resume, pause, cancel, retry, install, launch) to
 * DownloadProxy, InstallManager and the app launcher, and reacts to bus messages. The constructor
 * registers it for four MessageCenter codes; handleMessage acts on 1006, 1010 and 1011. Start,
 * resume, cancel and pause first pass checkRequestThrottle, which keeps the latest RequestRecord
 * per ticket and drops an identical ticket-and-command repeat arriving less than 500 ms later.
 * Accepted work is then posted to the DownLogicHandler, so DownloadInfo changes and saves run on
 * that handler's thread. ticketPackages is a shared static ticket-to-package map that a 1011
 * message prunes.
 */
package com.tencent.basemodule.download;

import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.tencent.basemodule.R;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.SimpleDownloadInfo.DownloadState;
import com.tencent.basemodule.download.SimpleDownloadInfo.FileType;
import com.tencent.basemodule.install.InstallManager;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.SystemUtils;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.download.DownloadManager;

import java.io.File;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadMiddleResolver implements com.tencent.basemodule.message.handler.MessageHandler
{
	/**
	 * Created on the first getInstance call. getInstance is synchronized, so concurrent first
	 * calls still build one instance and register the message handlers once.
	 */
	static DownloadMiddleResolver instance;

	/**
	 * 内部类，记录请求数据
	 */
	public class RequestRecord
	{

		public String ticket;

		public int type;

		public long timestamp;

		public RequestRecord(String ticket, int type)
		{
			super();
			this.ticket = ticket;
			this.type = type;
			this.timestamp = System.currentTimeMillis();
		}

		/**
		 * Two records match only when both tickets are non-empty and both ticket and command type
		 * are equal; the timestamp is ignored, so checkRequestThrottle can compare an older record
		 * with a newer one. A request with an empty ticket never matches, so it is never
		 * throttled.
		 */
		@Override
		public boolean equals(Object o)
		{
			boolean same = false;
			if (o == null || getClass() != o.getClass())
			{
				return same;
			}

			RequestRecord record = (RequestRecord) o;

			if (!TextUtils.isEmpty(ticket)
					&& !TextUtils.isEmpty(record.ticket))
			{
				if (ticket.equals(record.ticket) && type == record.type)
				{
					same = true;
				}
			}
			return same;
		}

		public long getTimestamp()
		{
			return timestamp;
		}

	}

	/**
	 * Read once from Global, when the class is initialised.
	 */
	public static Application app = Global.getApp();

	/** ticket和相关联packageName的映射 **/
	public static ConcurrentHashMap<String, String> ticketPackages = new ConcurrentHashMap<String, String>();

	public static synchronized DownloadMiddleResolver getInstance()
	{
		if (instance == null)
		{
			instance = new DownloadMiddleResolver();
		}

		return instance;
	}

	/**
	 * Handler for the DownLogicHandler thread. Every posted start, resume, cancel and pause runs
	 * on it in post order.
	 */
	public Handler handler = null;

	public DownloadMiddleResolver()
	{
		handler = HandlerUtil
				.getHandler(HandlerUtil.HandlerType.DownLogicHandler);
		MessageCenter.getInstance().registerShort(1006, this);
		MessageCenter.getInstance().registerShort(1010, this);

		MessageCenter.getInstance().registerShort(1011, this);
		MessageCenter.getInstance().registerShort(1012, this);
	}

	/**
	 * Latest accepted request per ticket. checkRequestThrottle reads and writes it, and
	 * removeRequestRecord clears an entry.
	 */
	public ConcurrentHashMap<String, RequestRecord> requestRecords = new ConcurrentHashMap<String, RequestRecord>();

	public boolean restartDownloadPatchFailLocal(String downloadTicket)
	{
		// Marks the task FAIL, raises retryCount and saves it, so the stored record shows the
		// failure and the new count before DownloadProxy.startDownload runs it again. Unlike
		// restartDownloadPatchFail, it leaves the DownloadManager task and sllUpdate as they are.
		// Returns false only when the ticket has no DownloadInfo.
		StringBuilder sb = new StringBuilder();
		sb.append("[DownloadMiddleResolverServiceProxy]restartDownloadPatchFail downloadTicket=");
		sb.append(downloadTicket);
		sb.append(" stack=");
		sb.append(Log.getStackTraceString(new Throwable()));
		DownloadInfo downloadInfo = DownloadProxy.getInstance()
				.findInfoByTicket(downloadTicket);
		sb.append(" downloadInfo=");
		sb.append(downloadInfo);
		if (downloadInfo != null)
		{
			downloadInfo.state = DownloadState.FAIL;
			downloadInfo.retryCount += 1;
			DownloadProxy.getInstance().saveInfo(downloadInfo);
			if (downloadInfo.fileType == FileType.APK
					&& downloadInfo.isUpdate == 1)
			{
				// Message 1021 is sent only for APK tasks whose isUpdate is 1.
				MessageHandler.getInstance().sendMessage(
						MessageHandler.getInstance().obtainMessage(1021));
			}
			DownloadProxy.getInstance().startDownload(downloadInfo);
			return true;
		}
		return false;
	}

	public boolean restartDownloadPatchFail(String downloadTicket)
	{
		// Same restart as restartDownloadPatchFailLocal, with two extra steps before saving. It
		// first removes the ticket's DownloadManager task under the info's update type, and for an
		// APK it resets sllUpdate to 0. handleMessage calls it when a 1010 completion check fails.
		StringBuilder sb = new StringBuilder();
		sb.append("[DownloadMiddleResolverServiceProxy]restartDownloadPatchFail downloadTicket=");
		sb.append(downloadTicket);
		sb.append(" stack=");
		sb.append(Log.getStackTraceString(new Throwable()));
		DownloadInfo downloadInfo = DownloadProxy.getInstance()
				.findInfoByTicket(downloadTicket);
		sb.append(" downloadInfo=");
		sb.append(downloadInfo);
		if (downloadInfo != null)
		{
			DownloadManager.getInstance().removeTask(
					downloadInfo.getUpdateType(), downloadTicket);
			if (downloadInfo.fileType == FileType.APK)
			{
				downloadInfo.sllUpdate = 0;
			}
			downloadInfo.state = DownloadState.FAIL;
			downloadInfo.retryCount += 1;
			DownloadProxy.getInstance().saveInfo(downloadInfo);
			if (downloadInfo.fileType == FileType.APK
					&& downloadInfo.isUpdate == 1)
			{
				MessageHandler.getInstance().sendMessage(
						MessageHandler.getInstance().obtainMessage(1021));
			}
			DownloadProxy.getInstance().startDownload(downloadInfo);
			return true;
		}
		return false;
	}

	public boolean installDownloadedFile(String downloadTicket,
			boolean isNetSilently)
	{
		// An empty ticket returns false at once. The result is true only when the info exists, has
		// a non-empty file path and that file is present. When a recorded path points to a missing
		// file, the task is marked FAIL, saved and announced with 1007, and the method still
		// returns false.
		if (TextUtils.isEmpty(downloadTicket))
		{
			return false;
		}
		DownloadInfo downloadInfo = DownloadProxy.getInstance()
				.findInfoByTicket(downloadTicket);
		if (downloadInfo != null)
		{
			String file = downloadInfo.getFilePath();
			if (!TextUtils.isEmpty(file))
			{
				File fFile = new File(file);
				if (fFile.exists())
				{
					InstallManager.getInstance().installTask(downloadInfo,
							isNetSilently);
					return true;
				}
				downloadInfo.state = DownloadState.FAIL;
				DownloadProxy.getInstance().saveInfo(downloadInfo);
				MessageHandler.getInstance().sendMessage(
						MessageHandler.getInstance()
								.obtainMessage(
										1007,
										downloadInfo.downloadTicket));
			}
		}
		return false;
	}

	/**
	 * 安装下载的文件
	 */
	public boolean installDownload(DownloadInfo downloadInfo,
			boolean isNetSilently)
	{
		if (downloadInfo != null)
		{
			// A refreshLocalState result of 0 posts 1007 for the ticket, but installation is still
			// requested. The method returns true in every case, including a null info.
			if (downloadInfo.refreshLocalState() == 0)
			{
				MessageHandler.getInstance()
						.sendMessage(
								MessageHandler.getInstance().obtainMessage(
										1007,
										downloadInfo.downloadTicket));
			}
			InstallManager.getInstance().installTask(downloadInfo,
					isNetSilently);
		}
		return true;
	}

	/**
	 * Starts the ticket's task again after a failure that is worth retrying.
	 */
	public void retryDownload(String ticket)
	{
		// The retry count is raised before the throttled startDownload, so it grows even when the
		// throttle drops this call.
		DownloadInfo downloadInfo = DownloadProxy.getInstance().findInfoByTicket(ticket);
		if (downloadInfo != null)
		{
			downloadInfo.retryCount += 1;
			startDownload(downloadInfo);
		}
	}

	/**
	 * 再次开始下载任务
	 */
	public void startDownload(final DownloadInfo downloadInfo)
	{
		if (downloadInfo != null)
		{
			// Command type 1 is shared with resumeDownload and cancelDownload. Any of these within
			// 500 ms after another for the same ticket is dropped, while a pause uses type 2 and
			// is not blocked by them.
			if (checkRequestThrottle(downloadInfo.downloadTicket, 1))
			{
				updateScene(downloadInfo,
						DownloadInfo.DownloadScene.NORMAL);
			}
		}
	}

	/**
	 * 更新下载的scene并开始下载
	 */
	public void updateScene(final DownloadInfo downloadInfo,
			final DownloadInfo.DownloadScene scene)
	{
		// Runs on the logic handler. The info is saved only when its scene actually changes, then
		// DownloadProxy starts it. The runnable dereferences the info, so callers must pass a
		// non-null one.
		handler.post(new Runnable()
		{
			public void run()
			{
				if (downloadInfo.uiType != scene)
				{
					downloadInfo.uiType = scene;
					DownloadProxy.getInstance()
							.saveInfo(downloadInfo);
				}
				DownloadProxy.getInstance().startDownload(
						downloadInfo);
			}
		});
	}

	public void cancelDownload(final DownloadInfo downloadInfo)
	{
		// The info must be non-null, because its ticket is read for the throttle check. No-Wi-Fi
		// bookings and wise downloads are switched back to the NORMAL scene and saved before
		// DownloadProxy.startDownloadTask runs on them.
		if (checkRequestThrottle(downloadInfo.downloadTicket, 1))
		{
			handler.post(new Runnable()
			{
				public void run()
				{
					if (downloadInfo.isNoWifiBooking()
							|| downloadInfo.isWiseDownload())
					{
						downloadInfo.uiType = DownloadInfo.DownloadScene.NORMAL;
						DownloadProxy.getInstance().saveInfo(
								downloadInfo);
					}
					DownloadProxy.getInstance().startDownloadTask(
							downloadInfo);
				}
			});
		}
	}

	public void pauseDownload(String ticket)
	{
		// Always reports the pause as made by the user.
		pauseDownloadTask(ticket, true);
	}

	public void pauseDownloadTask(final String ticket,
			final boolean isPausedByUser)
	{
		// Uses command type 2, so a repeated pause within 500 ms is dropped, while a start issued
		// just before it does not block it.
		if (checkRequestThrottle(ticket, 2))
		{
			handler.post(new Runnable()
			{
				public void run()
				{
					DownloadProxy.getInstance().cancelDownloadByUser(ticket,
							isPausedByUser);
				}
			});
		}
	}

	/**
	 * 继续下载
	 */
	public void resumeDownload(final DownloadInfo downloadInfo)
	{
		if (checkRequestThrottle(downloadInfo.downloadTicket, 1))
		{
			// A no-Wi-Fi booking keeps its current scene; every other task moves back to NORMAL.
			// The info must be non-null.
			if (downloadInfo.isNoWifiBooking())
			{
				resumeDownloadWithScene(downloadInfo,
						downloadInfo.uiType);
			}
			else
			{
				resumeDownloadWithScene(downloadInfo,
						DownloadInfo.DownloadScene.NORMAL);
			}
		}
	}

	/**
	 * 更新下载的scene，等待WIFI的任务重置为初始态后开始下载
	 */
	public void resumeDownloadWithScene(final DownloadInfo downloadInfo,
			final DownloadInfo.DownloadScene scene)
	{
		handler.post(new Runnable()
		{
			public void run()
			{
				// The scene is saved first. The WAITTING_FOR_WIFI-to-INIT reset is applied only to
				// the object handed to DownloadProxy.startDownload and is not saved separately
				// here.
				if (downloadInfo.uiType != scene)
				{
					downloadInfo.uiType = scene;
					DownloadProxy.getInstance()
							.saveInfo(downloadInfo);
				}
				if (downloadInfo.state == DownloadState.WAITTING_FOR_WIFI)
				{
					downloadInfo.state = DownloadState.INIT;
				}
				DownloadProxy.getInstance().startDownload(
						downloadInfo);
			}
		});
	}

	public void launchInstalledApp(DownloadInfo downloadInfo)
	{
		// Launches by packageName2. Nothing happens for a null info or an empty package name.
		if (downloadInfo != null && !TextUtils.isEmpty(downloadInfo.packageName2))
		{
			launchApp(downloadInfo.packageName2);
		}
	}
	
	public void launchAppByTicket(String ticket)
	{
		DownloadProxy.getInstance().findInfoByTicket(ticket);
		launchApp(ticket);
	}

	/**
	 * 启动app
	 */
	public static void launchApp(final String id)
	{
		// The bundle carries fixed extras for SystemUtils.launchApp. When the launch reports
		// failure, the toast is posted to the main handler because a Toast has to be shown from
		// the main thread.
		Bundle bundle = new Bundle();
		bundle.putString("platformId", "myapp_m");
		bundle.putInt("dest_view", 7798785);
		if (!SystemUtils.launchApp(id, bundle))
		{
			HandlerUtil.getMainHandler().post(new Runnable()
			{
				public void run()
				{
					Toast.makeText(
							Global.getApp(),
							Global.getApp().getText(
									R.string.down_cannot_open_tips),
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	public void installApk(DownloadInfo info)
	{
		// Only APK infos are handled. If DownloadProxy already tracks the ticket,
		// installDownloadedFile uses that stored record and checks its file; otherwise the given
		// object goes straight to installDownload. Both paths pass false for a silent install.
		if (info != null && info.fileType == SimpleDownloadInfo.FileType.APK)
		{
			if (DownloadProxy.getInstance().findInfoByTicket(
					info.downloadTicket) != null)
			{
				installDownloadedFile(info.downloadTicket, false);
			}
			else
			{
				installDownload(info, false);
			}
		}
	}

	@SuppressWarnings("unused")
	@Override
	public void handleMessage(Message msg)
	{
		// Messages without a non-empty String in obj are ignored, so every case below can rely on
		// a ticket or package name.
		String ticket = "";
		if (msg.obj instanceof String)
		{
			ticket = (String) msg.obj;
		}
		if (!TextUtils.isEmpty(ticket))
		{
			switch (msg.what)
			{
			case 1010:
			{
				final String strTicket = ticket;
				// The completion check runs on TaskExecutor, off the message thread. An exception
				// from checkAndComplete counts as incomplete. A complete task is saved and
				// re-announced as 1006, which this same handler then uses to decide on
				// installation; an incomplete one goes through restartDownloadPatchFail.
				TaskExecutor.getInstance().execute(new Runnable()
				{
					public void run()
					{
						if (!TextUtils.isEmpty(strTicket))
						{

							DownloadInfo info = DownloadProxy.getInstance()
									.findInfoByTicket(strTicket);
							if (info != null)
							{
								boolean complete = false;
								try
								{
									complete = info.checkAndComplete();
								}
								catch (Exception e)
								{
									e.printStackTrace();
								}
								if (complete)
								{
									DownloadProxy.getInstance().saveInfo(info);
									MessageHandler
											.getInstance()
											.sendMessage(
													MessageHandler
															.getInstance()
															.obtainMessage(
																	1006,
																	strTicket));
								}
								else
								{
									restartDownloadPatchFail(strTicket);
								}
							}
						}
					}
				});
			}
				break;
			case 1011:
			{
				// Here obj is a package name, and the first ticket found mapped to it is removed
				// from ticketPackages. ConcurrentHashMap tolerates removal during iteration, and
				// the break stops after one entry, so any other ticket mapped to the same package
				// keeps its entry. Exceptions are swallowed.
				String packageName = (String) msg.obj;
				try
				{
					if (ticketPackages.containsValue(packageName))
					{
						Set<String> keySet = ticketPackages.keySet();
						if (keySet != null)
						{
							Iterator<String> iter = keySet.iterator();
							while (iter != null && iter.hasNext())
							{
								String key = iter.next();
								String value = ticketPackages.get(key);
								if (packageName.equals(value))
								{
									ticketPackages.remove(key);
									break;
								}
							}
						}
					}
				}
				catch (Exception e)
				{
				}
			}
				break;
			case 1006:
			{
				// There is no install for an unknown ticket, for this app's own wise download, or
				// when autoInstall is set. The autoInstall argument passed below is therefore
				// always false.
				DownloadInfo info = DownloadProxy.getInstance()
						.findInfoByTicket(ticket);
				boolean updateApk = info != null && info.isSllApk();
				if (info == null
						|| (!TextUtils.isEmpty(info.packageName2)
								&& info.packageName2.equals(Global.getApp().getPackageName())
								&& info.isWiseDownload())
						|| info.autoInstall)
				{
					break;
				}
				
				// Installation happens only when needsBackgroundInstall is true and either there
				// is no related ticket or the related task reports isDone. Examples: flag true
				// with an empty relatedTicket installs via the else branch; flag true with related
				// task "A" not done does nothing; flag false never installs.
				if (!TextUtils.isEmpty(info.relatedTicket)
						|| !info.needsBackgroundInstall)
				{
					DownloadInfo relatedInfo = DownloadProxy.getInstance()
							.findInfoByTicket(info.relatedTicket);
					if (relatedInfo == null)
					{
						break;
					}
					if (relatedInfo.isDone() && info.needsBackgroundInstall)
					{
						installDownloadedFile(info.downloadTicket,
								info.autoInstall);
					}
				}
				else
				{
					installDownloadedFile(info.downloadTicket,
							info.autoInstall);
					break;
				}
			}
			break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 检查下载任务是否合理
	 * 
	 * @param ticket
	 *            任务的标识
	 * @param command
	 *            将执行的命令
	 * @return 当下载任务合理时返回true，否则返回false
	 */
	public boolean checkRequestThrottle(String ticket, int command)
	{
		// The ticket must be non-null, since ConcurrentHashMap rejects null keys. A new or
		// differing request replaces the stored record and passes. An identical request passes
		// only once 500 ms have passed since the stored one; the record is then removed rather
		// than replaced, so the next identical request also passes. Example: a start at 1000 ms is
		// stored; a start at 1300 is dropped and the record keeps 1000; a start at 1600 passes and
		// clears it; a start at 1700 passes and is stored.
		boolean allowed = true;
		RequestRecord newRequest = new RequestRecord(ticket, command);
		RequestRecord preRequest = null;
		if (requestRecords.containsKey(ticket))
		{
			preRequest = requestRecords.get(ticket);
		}

		if (preRequest == null || !preRequest.equals(newRequest))
		{
			requestRecords.put(ticket, newRequest);
			return allowed;
		}

		try
		{
			if (isThrottleExpired(newRequest.getTimestamp(), requestRecords
							.get(ticket).getTimestamp()))
			{
				requestRecords.remove(ticket);
				return allowed;
			}
		}
		catch (Exception e)
		{
		}

		return false;
	}

	public boolean isThrottleExpired(long newRequestTimestamp,
			long preRequestTimestamp)
	{
		// The bound is inclusive: a gap of exactly 500 ms already counts as expired. A negative
		// gap never does.
		return (newRequestTimestamp - preRequestTimestamp) >= 500 ? true
				: false;
	}

	public void removeRequestRecord(String ticket)
	{
		// Clears the throttle state, so the ticket's next command passes regardless of timing.
		requestRecords.remove(ticket);
	}
}

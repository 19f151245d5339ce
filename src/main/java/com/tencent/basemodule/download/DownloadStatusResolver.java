/*
 * Turns download records and app models into the DownloadStatus shown for them. It combines the
 * saved DownloadState with what ApkResourceManager knows about installed apps and APK files on
 * disk. computeStatus handles one DownloadInfo and returns ILLEGAL when its state gives no answer;
 * getAppStatus tries that first and, on ILLEGAL, falls back to local-file and installed-app
 * checks. The record builders wrap a status together with the info and a key, and pendingTickets
 * is a shared static list that isPending reads to report INSTALLING.
 */
package com.tencent.basemodule.download;

import android.text.TextUtils;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.DownloadStatuses.DownloadStatus;
import com.tencent.basemodule.download.SimpleDownloadInfo.DownloadState;
import com.tencent.basemodule.download.SimpleDownloadInfo.FileType;
import com.tencent.basemodule.download.model.DownloadModel;
import com.tencent.basemodule.download.model.DownloadRecord;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.localres.LocalApkInfo;
import com.tencent.basemodule.util.SystemUtils;

import java.util.ArrayList;

public class DownloadStatusResolver
{
	/**
	 * Tickets for which getAppStatus reports INSTALLING when a matching APK file is found.
	 */
	public static ArrayList<String> pendingTickets = new ArrayList<String>();

	public static DownloadStatus getStatus(DownloadInfo info)
	{
		// Uses neither override, so an INSTALLED state is checked again against the device.
		return computeStatus(info, false, false);
	}

	/**
	 * 计算DownloadInfo的下载状态。
	 */
	public static DownloadStatus computeStatus(DownloadInfo downloadInfo,
			boolean isApkExistAlready, boolean useInstalledStatus)
	{
		// INIT, ILLEGAL and a null info all give ILLEGAL, which callers treat as no status from
		// the download record.
		DownloadStatus state = DownloadStatus.ILLEGAL;
		if (downloadInfo != null)
		{
			if (DownloadInfo.DownloadState.INIT != downloadInfo.state
					&& DownloadInfo.DownloadState.ILLEGAL != downloadInfo.state)
			{
				state = DownloadStatus.ILLEGAL;
				if (downloadInfo.state == DownloadState.INSTALLED
						&& useInstalledStatus)
				{
					state = DownloadStatus.INSTALLED;
				}
				else if (downloadInfo.state == DownloadState.INSTALLED
						|| downloadInfo.state == DownloadState.SUCC)
				{
					// For SUCC or INSTALLED, the device decides. isDownloaded is true if the
					// caller says so, if the info is pending or its file exists, or if a local APK
					// with the same package, versionCode and grayVersionCode is known. No install
					// gives DOWNLOADED or DOWNLOAD; a lower installed versionCode gives DOWNLOADED
					// or UPDATE; a higher one gives INSTALLED; an equal one compares
					// grayVersionCode with the installed build number.
					LocalApkInfo localApkInfo = ApkResourceManager
							.getInstance().getOrLoadApkInfo(
									downloadInfo.packageName2);
					boolean isDownloaded = isApkExistAlready
							|| downloadInfo.isPendingOrFileExists()
							|| ApkResourceManager.getInstance().findApkInfo(
									downloadInfo.packageName2,
									downloadInfo.versionCode,
									downloadInfo.grayVersionCode) != null;
					if (localApkInfo != null)
					{
						if (downloadInfo.versionCode == localApkInfo.versionCode)
						{
							if (downloadInfo.packageName2.equals(Global
									.getApp().getPackageName())) // 自更新的情况下
							{
								// For this app itself, the build number comes from
								// Global.getBuildNo() parsed with Integer.valueOf, which throws on
								// non-numeric text. Example: build 120 with grayVersionCode 118 is
								// INSTALLED; with 125 it is DOWNLOADED if the file is there, else
								// DOWNLOAD rather than UPDATE.
								boolean isInstalled = Integer
										.valueOf(Global.getBuildNo()) >= downloadInfo.grayVersionCode;
								state = isInstalled ? DownloadStatus.INSTALLED
										: isDownloaded ? DownloadStatus.DOWNLOADED
												: DownloadStatus.DOWNLOAD;
							}
							else
							{
								state = downloadInfo.grayVersionCode <= localApkInfo.buildNo ? DownloadStatus.INSTALLED
										: isDownloaded ? DownloadStatus.DOWNLOADED
												: DownloadStatus.UPDATE;
							}
						}
						else
						{
							state = downloadInfo.versionCode > localApkInfo.versionCode ? isDownloaded ? DownloadStatus.DOWNLOADED
									: DownloadStatus.UPDATE
									: DownloadStatus.INSTALLED;
						}
					}
					else
					{
						state = isDownloaded ? DownloadStatus.DOWNLOADED : DownloadStatus.DOWNLOAD;
					}
				}
				else if (DownloadState.INSTALLING == downloadInfo.state)
				{
					state = DownloadStatus.INSTALLING;
				}
				else if (downloadInfo.isWiseDownload())
				{
					// Wise downloads report DOWNLOAD, or UPDATE when the installed version is
					// older, whatever their progress state.
					state = DownloadStatus.DOWNLOAD;
					LocalApkInfo localApkInfo = ApkResourceManager
							.getInstance().getOrLoadApkInfo(
									downloadInfo.packageName2);
					boolean newVersionAvailable = localApkInfo != null
							&& (downloadInfo.versionCode > localApkInfo.versionCode);

					if (newVersionAvailable)
					{
						state = DownloadStatus.UPDATE;
					}
				}
				else
				{
					// The remaining states map directly, with three exceptions. COMPLETE still
					// shows DOWNLOADING, every paused variant including MERGING_PAUSED shows
					// PAUSED, and DELETED falls through and stays ILLEGAL.
					switch (downloadInfo.state)
					{
					case QUEUING:
					{
						state = DownloadStatus.QUEUING;
					}
						break;
					case DOWNLOADING:
					{
						state = DownloadStatus.DOWNLOADING;
					}
						break;
					case PAUSED:
					case WAITTING_FOR_WIFI:
					case USER_PAUSED:
					{
						state = DownloadStatus.PAUSED;
					}
						break;
					case FAIL:
					{
						state = DownloadStatus.FAIL;
					}
						break;
					case COMPLETE:
					{
						state = DownloadStatus.DOWNLOADING;
					}
						break;
					case MERGING:
						state = DownloadStatus.MERGING;
						break;
					case MERGING_PAUSED:
						state = DownloadStatus.PAUSED;
					default:
					}
				}
			}
		}

		return state;
	}

	public static DownloadStatus getAppStatus(SimpleAppModel appModel)
	{
		DownloadStatus state = DownloadStatus.ILLEGAL;
		if (appModel != null)
		{
			// A flags value above the device SDK level returns SDKUNSUPPORT before any lookup.
			if (appModel.flags > SystemUtils.getSdkVersion())
			{
				return DownloadStatus.SDKUNSUPPORT;
			}
			DownloadInfo downloadInfo = DownloadProxy.getInstance()
					.getAppDownloadInfo(appModel);
			if (downloadInfo != null)
			{
				// A non-ILLEGAL status from the stored record wins; otherwise the device is
				// checked from scratch.
				state = getStatus(downloadInfo);
				if (state != DownloadStatus.ILLEGAL)
				{
					return state;
				}
			}

			// A matching APK file gives INSTALLING while its download id is pending, else
			// DOWNLOADED. For this app's own package, a second, file-based lookup with the same
			// arguments is tried.
			LocalApkInfo localApkInfo = ApkResourceManager.getInstance()
					.findApkInfo(appModel.packageName, appModel.minSdk,
							appModel.downloadScene);
			state = DownloadStatus.ILLEGAL;
			if (localApkInfo != null)
			{
				if (isPending(appModel.getDownloadId()))
				{
					state = DownloadStatus.INSTALLING;
				}
				else
				{
					state = DownloadStatus.DOWNLOADED;
				}
			}
			else if (TextUtils.equals(appModel.packageName,
					Global.getApp().getPackageName()))
			{
				LocalApkInfo info = ApkResourceManager.getInstance()
						.findApkByFile(appModel.packageName, appModel.minSdk,
								appModel.downloadScene);
				if (info != null)
				{
					if (isPending(appModel.getDownloadId()))
					{
						state = DownloadStatus.INSTALLING;
					}
					else
					{
						state = DownloadStatus.DOWNLOADED;
					}
				}
			}

			// The installed app then refines the result. An equal versionCode with downloadScene
			// no greater than buildNo, or a higher installed versionCode, forces INSTALLED even
			// over a file status. Otherwise UPDATE fills only a still-ILLEGAL status, and with
			// nothing installed DOWNLOAD does, so a non-null model never ends as ILLEGAL.
			LocalApkInfo localAppInfo = ApkResourceManager.getInstance()
					.getOrLoadApkInfo(appModel.packageName);
			if (localAppInfo != null)
			{
				if (localAppInfo.versionCode == appModel.minSdk)
				{
					if (appModel.downloadScene <= localAppInfo.buildNo)
					{
						state = DownloadStatus.INSTALLED;
					}
					else if (state == DownloadStatus.ILLEGAL) // 本地已安装
					{
						state = DownloadStatus.UPDATE;
					}
				}
				else if (localAppInfo.versionCode > appModel.minSdk)
				{
					state = DownloadStatus.INSTALLED;
				}
				else if (state == DownloadStatus.ILLEGAL) // 本地已安装
				{
					state = DownloadStatus.UPDATE;
				}
			}
			else if (state == DownloadStatus.ILLEGAL) // 本地未安装
			{
				state = DownloadStatus.DOWNLOAD;
			}
		}

		return state;
	}

	public static DownloadRecord getAppStatusInfoWithState(
			SimpleAppModel appModel, DownloadStatus state)
	{
		DownloadRecord record = null;
		if (appModel != null)
		{
			record = new DownloadRecord();

			DownloadInfo di = DownloadProxy.getInstance().getAppDownloadInfo(
					appModel);

			record.downloadInfo = di;
			// The record key is the ticket when a DownloadInfo exists, else the appId as text.
			record.filePath = di != null ? di.downloadTicket : String
					.valueOf(appModel.appId);
			record.state = state;

			// A status supplied by the caller is kept unless it is ILLEGAL. In that case
			// computeStatus supplies it, and if that is still ILLEGAL, getAppStatus does.
			if (record.state == DownloadStatus.ILLEGAL)
			{
				if (di != null)
				{
					record.state = computeStatus(di, false, false);
				}

				if (record.state == DownloadStatus.ILLEGAL)
				{
					record.state = getAppStatus(appModel);
				}
			}
		}

		return record;
	}

	public static boolean isPending(String downloadTicket)
	{
		// False for an empty ticket.
		return !TextUtils.isEmpty(downloadTicket) && pendingTickets != null
				&& pendingTickets.contains(downloadTicket);
	}

	public static DownloadStatus getStatusOfItem(DownloadModel item)
	{
		// Only APK items are resolved, and the cast expects every APK item to be a SimpleAppModel.
		// All other types report DOWNLOAD.
		if (item.getDownloadType() == FileType.APK)
		{
			return getAppStatus((SimpleAppModel) item);
		}
		return DownloadStatus.DOWNLOAD;
	}

	public static DownloadRecord getStatusInfo(DownloadInfo downloadInfo)
	{
		DownloadRecord record = null;
		if (downloadInfo != null)
		{
			record = new DownloadRecord();
			record.downloadInfo = downloadInfo;
			record.filePath = downloadInfo.downloadTicket;
			record.state = computeStatus(downloadInfo, false, false);
		}

		return record;
	}

	/**
	 * 单纯的获取某一个app的status和info
	 */
	public static DownloadRecord getAppStatusInfoOnly(SimpleAppModel appModel)
	{
		DownloadRecord record = null;
		if (appModel != null)
		{
			record = new DownloadRecord();

			DownloadInfo di = DownloadProxy.getInstance().getAppDownloadInfo(
					appModel);

			record.downloadInfo = di;
			record.filePath = di != null ? di.downloadTicket : String
					.valueOf(appModel.appId);
			// Unlike getAppStatusInfoWithState, this always recomputes the status through
			// getAppStatus.
			record.state = getAppStatus(appModel);
		}

		return record;
	}

	/**
	 * 将本地取得的apk information的数据，转成APK model。
	 */
	public static void copyLocalInfo(LocalApkInfo localApkInfo,
			SimpleAppModel model)
	{
		if (localApkInfo != null && model != null)
		{
			// The model keeps its packageName when the local one is empty. Every other field
			// listed is overwritten unconditionally, null included.
			if (!TextUtils.isEmpty(localApkInfo.packageName)) {
			    model.packageName = localApkInfo.packageName;
            }
			model.sourceName = localApkInfo.versionName;
			model.rank = localApkInfo.versionCode;
			model.categoryId = localApkInfo.status;
			model.locale = localApkInfo.sourceHash;
			model.nameSuffix = localApkInfo.apkPath;
			model.createTime = localApkInfo.totalSize;
			model.localApkSize = localApkInfo.apkSize;
			model.channel = localApkInfo.apkName;
			model.patchSize = localApkInfo.appFlags;
		}
	}

}

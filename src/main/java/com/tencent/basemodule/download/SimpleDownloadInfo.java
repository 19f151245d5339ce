/*
 * Holds a download task's core data and carries it between processes as a Parcelable. The data
 * covers file type, tickets, source URL, paths, timing, part names, size, package name, state,
 * response progress, common info and request timeout. writeToParcel and the Parcel constructor
 * must keep the same field order, because each read takes the next written value. fileType and
 * state travel as enum names: an empty name restores fileType as null, and state must be non-null
 * when written. getProgress turns the response's byte counts into a display percentage.
 */
package com.tencent.basemodule.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;

import java.util.ArrayList;
import java.util.List;

/**
 * 下载信息
 */
public class SimpleDownloadInfo implements Parcelable
{
	public static final Creator<SimpleDownloadInfo> CREATOR = new Creator<SimpleDownloadInfo>()
	{
		// createFromParcel and newArray only delegate to these helpers.
		public SimpleDownloadInfo createInfo(Parcel parcel)
		{
			return new SimpleDownloadInfo(parcel);
		}

		public SimpleDownloadInfo[] newInfoArray(int size)
		{
			return new SimpleDownloadInfo[size] ;
		}

		@Override
		public SimpleDownloadInfo createFromParcel(Parcel parcel)
		{
			return this.createInfo(parcel);
		}

		@Override
		public SimpleDownloadInfo[] newArray(int size)
		{
			return this.newInfoArray(size);
		}
	};
	/**
	 * 关联下载任务的ticket
	 */
	public String relatedTicket;
	// 文件类型
	public FileType fileType;
	// 下载地址
	public String sourceUrl;
	// 文件名
	public String fileName = "";
	// 文件路径
	public String filePath = "";
	/**
	 * 临时文件路径
	 */
	public String tempPath = "";
	// 开始时间
	public long startTime = 0;
	// 结束时间
	public long endTime = 0;
	// 文件切片name
	public List<String> partNames = new ArrayList<String>();
	// Io模式
	public int mode = 0;
	// 文件大小
	public long fileSize;
	// 修改时间
	public long updateTime = 0L;
	// 包名
	public String packageName = "";

	public static enum DownloadScene
	{
		/**
		 * DownloadMiddleResolver moves most tasks back to NORMAL when they are started or resumed,
		 * but a no-Wi-Fi booking keeps its scene on resume.
		 */
		NORMAL,// 普通下载
		WISE_APP_UPDATE,
		WISE_NEW_DOWNLOAD,
		WISE_SELF_UPDAET,
		PLUGIN_PREDOWNLOAD,// 插件预下载
		WISE_BOOKING_DOWNLOAD,
		WISE_SUBSCRIPTION_DOWNLOAD,
		WISE_NO_WIFI_BOOKING_DOWNLOAD,
		WISE_AUTO_NO_WIFI_BOOKING_DOWNLOAD,
		SKIN,
		RESOURCE,
		VIDEO_WALLPAPER
	}

	/**
	 * 下载类型
	 */
	public static enum FileType
	{
		/**
		 * Only APK tasks are installed by DownloadMiddleResolver and resolved by
		 * DownloadStatusResolver.getStatusOfItem.
		 */
		APK, // 应用
		PLUGIN, // 插件
		VIDEO, // 视频
		MUSIC, // 音乐
		WALLPAPER, // 壁纸
		EBOOX, // 电子书
		RINGTONE, // 铃声
		FILE,// 其他文件
		OTHER,
		CK_ZIP,
		APK_PATCH, // 应用的增量更新
		RESOURCE
	}

	/**
	 * 下载状态
	 */
	public static enum DownloadState
	{
		/**
		 * INIT and ILLEGAL give no status in DownloadStatusResolver. WAITTING_FOR_WIFI is reset to
		 * INIT when a task is resumed, and COMPLETE is still reported as downloading.
		 */
		INIT, // 初始态，无下载
		DOWNLOADING, // 下载中
		PAUSED, // 暂停
		FAIL, // 失败
		SUCC, // 成功
		ILLEGAL, // 非法
		QUEUING, // 队列中
		COMPLETE, // 下载完毕
		INSTALLING, // 安装中
		DELETED,// 已删除
		INSTALLED,// 已安装
		WAITTING_FOR_WIFI, // 等待WIFI
		MERGING, // 正在合并切片文件
		USER_PAUSED,//用户暂停
		MERGING_PAUSED // 合并的时候暂停
	}

	public DownloadResponse response = new DownloadResponse();

	/**
	 * 下载的 ticket号
	 */
	public String downloadTicket;

	/**
	 * Written to a parcel by name, so it must not be null.
	 */
	public DownloadState state = DownloadState.INIT; // 初始为无态

	public STCommonInfoGC commonInfo = new STCommonInfoGC();
	/**
	 * 下载请求的超时时间
	 */
	public int timeoutMillis = 6*1000;

	public SimpleDownloadInfo()
	{
		super();
	}

	protected SimpleDownloadInfo(Parcel parcel)
	{
		super();
		// Reads follow exactly the order of writeToParcel. An empty type string means no file
		// type; any other string must name a FileType constant or valueOf throws, and the same
		// holds for the state name.
		String type = parcel.readString();
		this.fileType = TextUtils.isEmpty(type) ? null : SimpleDownloadInfo.FileType
				.valueOf(type);
		this.downloadTicket = parcel.readString();
		this.relatedTicket = parcel.readString();
		this.sourceUrl = parcel.readString();
		this.fileName = parcel.readString();
		this.filePath = parcel.readString();
		this.tempPath = parcel.readString();
		this.startTime = parcel.readLong();
		this.endTime = parcel.readLong();
		// A list written as null comes back as null, so partNames can be null after unparcelling.
		this.partNames = parcel.createStringArrayList();
		this.mode = parcel.readInt();
		this.fileSize = parcel.readLong();
		this.updateTime = parcel.readLong();
		this.packageName = parcel.readString();
		this.state = SimpleDownloadInfo.DownloadState.valueOf(parcel.readString());
		this.response = ((DownloadResponse) parcel
				.readParcelable(DownloadResponse.class.getClassLoader()));
		this.commonInfo = ((STCommonInfoGC) parcel
				.readParcelable(STCommonInfoGC.class.getClassLoader()));
		this.timeoutMillis = parcel.readInt();
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags)
	{
		// A null fileType is written as an empty string, which the constructor turns back into
		// null.
		parcel.writeString(this.fileType == null ? "" : this.fileType.name());
		parcel.writeString(this.downloadTicket);
		parcel.writeString(this.relatedTicket);
		parcel.writeString(this.sourceUrl);
		parcel.writeString(this.fileName);
		parcel.writeString(this.filePath);
		parcel.writeString(this.tempPath);
		parcel.writeLong(this.startTime);
		parcel.writeLong(this.endTime);
		parcel.writeStringList(this.partNames);
		parcel.writeInt(this.mode);
		parcel.writeLong(this.fileSize);
		parcel.writeLong(this.updateTime);
		parcel.writeString(this.packageName);
		parcel.writeString(this.state.name());
		parcel.writeParcelable(this.response, flags);
		parcel.writeParcelable(this.commonInfo, flags);
		parcel.writeInt(this.timeoutMillis);
	}

	/**
	 * 返回临时文件路径
	 * 
	 * @return tempPath
	 */
	public String getTempPath()
	{
		return tempPath;
	}

	/**
	 * 返回文件路径
	 * 
	 * @return filePath
	 */
	public String getFilePath()
	{
		return filePath;
	}

	/**
	 * 获取进度
	 */
	public double getProgress()
	{
		double val = 0;
		// Example: a length of 250 out of a totalLength of 1000 gives 25.0. The result is floored
		// at minPercent + 1 and also stored in response.uiPercent, so a task with a known size
		// never shows the minimum. With no response or an unknown total, minPercent is returned
		// and uiPercent is left unchanged.
		if (response != null && response.totalLength > 0)
		{
			val = (double) response.length / (double) response.totalLength * 100;
			response.uiPercent = Math.max(val,
					DownloadResponse.minPercent + 1);
			val = response.uiPercent;
		}
		else
		{
			val = DownloadResponse.minPercent;
		}
		return val;
	}

	public void setFilePath(String filePath)
	{
		this.filePath = filePath;
	}
}

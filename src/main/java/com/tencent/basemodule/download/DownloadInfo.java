/*
 * Holds one app download task: the app and version it targets, its full-APK and patch (sll)
 * sources, its install options and its host context, on top of the base SimpleDownloadInfo state.
 * The task travels between processes through Parcel. createFromModelWithType builds a task from a
 * SimpleAppModel. getFileName, getPatchFileName and getSavePath work out where the file lands, and
 * checkAndComplete and refreshLocalState move the task to SUCC once a file is found, calling
 * applyLocalCopy on the way. Progress and size come from the attached DownloadResponse, which
 * ensureResponse creates on demand. writeToParcel and the Parcel constructor must keep the same
 * field order.
 */
package com.tencent.basemodule.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.localres.LocalApkInfo;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.util.FileUtil;
import com.tencent.basemodule.util.StringUtils;
import com.tencent.download.core.TaskPriority;
import com.tencent.protocol.jce.ApkDownUrl;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DownloadInfo extends SimpleDownloadInfo implements Parcelable, Cloneable, Comparable
{

	public long appId;
	public long apkId;
	public String packageName2;
	public int versionCode;
	public String versionName;

	public List<String> sllApkUrlList;
	public long sllFileSize;
	public String sllFileMd5;
	public String sllFileName;
	public int sllFileVersion;
	public String sllFileListMd5;
	public int sllPatchSize;
	public String sllPatchFileMd5;
	public String sllLocalCutEocdMd5;
	public short patchFormat;

	/**
	 * 1 marks a patch (sll) download. It switches the file suffix to .patch, takes the total
	 * length from sllFileSize and picks the completion path in checkAndComplete. refreshLocalState
	 * resets it to 0 when a matching local APK is found.
	 */
	public int sllUpdate;
	/**
	 * Only the value 1 lets applyLocalCopy copy the installed APK into filePath.
	 */
	public byte installFlag;
	public  int localVersionCode;
	public List<ApkDownUrl> apkUrlList;
	public long localFlag;

	public int minQLauncherVersionCode;

	/**
	 * Below 2, getSavePath puts APKs in the local resource dir. From 2 on it prefers the internal
	 * APK dir when that dir is non-empty.
	 */
	public int saveLevel;

	public int retryCount;

	/**
	 * Set to 1 by applyLocalCopy after it tries to copy the installed APK.
	 */
	public int sourceType;

	public boolean isEnabled=true;

	public int isUpdate;
	
	public String signature;
	
	
	public int maxQLauncherVersionCode;

	public int themeVersionCode;

	/**
	 * When above 0, it is added to the file names after versionCode. For the host app's own
	 * package, a higher value from the model makes needsUpdateFrom return true.
	 */
	public int grayVersionCode;

	public String sdkId;

	public int sdkVersionCode = 2;
	
	/**
	 * Kept and printed by toString, but getPercent gives it zero weight, and it is not parcelled.
	 */
	private int mergePercent;
	
	public String extraInfo = "";
	
	public String mainUrl=null;

	public List<String> mainUrlList = null;

	public String extraUrl = null;
	
	public boolean isReplaced = false;
	
	public boolean isSwapped = false;
	
	public boolean autoInstall = true;
	public boolean needsBackgroundInstall = true;
	
	public String hostAppId = "";
	
	public String hostPackageName = "";
	
	public String hostVersionCode = "";
	
	public String via = "";
	
	public String taskId = "";
	
	public String uin = "" ;
	
	public String  uinType  = "";
	
	public String channelId = "";
	
	public byte actionFlag = 0;
	
	/**
	 * Drives getPriority and the Wise and booking checks below. It is parcelled by its enum name.
	 */
	public DownloadScene uiType = DownloadScene.NORMAL;

	public boolean isForceUpdate;

	public byte updateMode;
	public int installType;

	/** Download and merge the patch while it streams in. */
	public boolean isShown;
	public int attackedCount;
	/** Failed downloads so far; from two on, APKs go to the internal directory. */
	public int failCount;
	/** 1 when this is an update of this app itself. */
	public int selfUpdate;

	@Override
	public Object clone() throws CloneNotSupportedException
	{
		return copy();
	}
	
	/**
	 * Every task starts with an empty sllApkUrlList, so createFromModelWithType can append to it.
	 * installType and sdkVersionCode both start at 2.
	 */
	public DownloadInfo()
	{
		appId = 0;
		apkId = 0;
		packageName2 = "";
		versionCode = 0;
		versionName = null;
		sllApkUrlList = new ArrayList<String>();
		sllFileSize = 0;
		sllFileMd5 = "";
		sllUpdate = 0;
		apkUrlList = null;
		localFlag = 0;
		isUpdate = 0;
		signature = null;
		extraInfo = "";
		mainUrl=null;
		mainUrlList = null;
		extraUrl = null;
		isReplaced = false;
		isSwapped = false;
		
		autoInstall = true;
		needsBackgroundInstall = true;
		
		hostAppId = "";
		
		hostPackageName = "";
		
		hostVersionCode = "";
		
		via = "";
		
		taskId = "";
		
		uin = "" ;
		
		uinType  = "";
		
		actionFlag = 0;
		uiType = DownloadScene.NORMAL;
		sdkId = "";
		
		minQLauncherVersionCode = 0;
		maxQLauncherVersionCode = 0;
		themeVersionCode = 0;
		grayVersionCode = 0;

		sdkVersionCode = 2;
		isForceUpdate = false;
		updateMode = 0;

		installType = 2;
		mergePercent = 0;
	}
	
	/**
	 * Not carried through the parcel, so a rebuilt copy starts as true.
	 */
	public boolean isAlive = true;

	public static final Parcelable.Creator<DownloadInfo> CREATOR = new Parcelable.Creator<DownloadInfo>()
	{
		@Override
		public DownloadInfo createFromParcel(Parcel parcel)
		{
			return new DownloadInfo(parcel);
		}

		@Override
		public DownloadInfo[] newArray(int size)
		{
			return new DownloadInfo[size];
		}
	};
	
	/**
	 * Defaults are set first and then overwritten by the reads below. Fields that writeToParcel
	 * never writes, such as saveLevel, sourceType, failCount and mergePercent, come back with
	 * their initial values.
	 */
	protected DownloadInfo(Parcel parcel)
	{
		super(parcel);
		appId = 0;
		apkId = 0;
		packageName2 = "";
		versionName = null;
		sllApkUrlList = new ArrayList<String>();
		sllFileSize = 0;
		sllFileMd5 = "";
		sllUpdate = 0;
		apkUrlList = null;
		localFlag = 0;
		isUpdate = 0;
		signature = null;
		extraInfo = "";
		
		mainUrl=null;
		mainUrlList = null;
		extraUrl = null;
		
		isReplaced = false;
		isSwapped = false;
		autoInstall = true;
		needsBackgroundInstall = true;
		
		hostAppId = "";
		
		hostPackageName = "";
		
		hostVersionCode = "";
		
		via = "";
		
		taskId = "";
		
		uin = "" ;
		
		uinType  = "";
		
		actionFlag = 0;
		uiType =  DownloadScene.NORMAL;
		sdkId = "";

		minQLauncherVersionCode = 0;
		maxQLauncherVersionCode = 0;
		themeVersionCode = 0;
		grayVersionCode =0;

		sdkVersionCode = 2;
		isForceUpdate = false;
		updateMode = 0;
		installType =2;
		mergePercent = 0;
		
		// the read order must match writeToParcel
		appId = parcel.readLong();
		apkId = parcel.readLong();
		packageName2 = parcel.readString();
		versionCode = parcel.readInt();
		versionName = parcel.readString();
		sllApkUrlList = parcel.createStringArrayList();
		sllFileSize = parcel.readLong();
		sllFileMd5 = parcel.readString();
		sllUpdate = parcel.readInt();
		
		// The JceStruct class loader lets Parcel rebuild the ApkDownUrl elements that writeList
		// stored.
		apkUrlList = parcel.readArrayList(JceStruct.class.getClassLoader());

		sllFileName = parcel.readString();
		sllFileVersion = parcel.readInt();
		sllPatchFileMd5 = parcel.readString();
		sllFileListMd5 = parcel.readString();
		sllPatchSize = parcel.readInt();
		sllLocalCutEocdMd5 = parcel.readString();
		// Written as an int, so it is narrowed back to short here.
		patchFormat = (short)parcel.readInt();

		localFlag = parcel.readLong();
		isUpdate = parcel.readInt();
		signature = parcel.readString();
		mainUrl=parcel.readString();

		mainUrlList = parcel.createStringArrayList();

		extraUrl = parcel.readString();
		isReplaced = parcel.readByte() != 0;
		isSwapped = parcel.readByte() != 0;
		
		autoInstall = parcel.readByte() != 0;
		needsBackgroundInstall = parcel.readByte() != 0;
		
		hostAppId = parcel.readString();
		
		hostPackageName = parcel.readString();
		
		hostVersionCode = parcel.readString();
		
		via = parcel.readString();
		
		taskId = parcel.readString();
		
		uin = parcel.readString() ;
		
		uinType  = parcel.readString();
		
		channelId = parcel.readString();
			
		actionFlag = parcel.readByte();
		String s = parcel.readString();
		// valueOf throws IllegalArgumentException for a name that is not a DownloadScene constant.
		uiType =  DownloadScene.valueOf(s);
		sdkId  = parcel.readString();
		installFlag = parcel.readByte();
		localVersionCode = parcel.readInt();
		minQLauncherVersionCode = parcel.readInt();
		maxQLauncherVersionCode = parcel.readInt();
		themeVersionCode = parcel.readInt();
		grayVersionCode = parcel.readInt();
		sdkVersionCode = parcel.readInt();
		isForceUpdate = parcel.readByte() != 0;
		updateMode = parcel.readByte();
		installType = parcel.readInt();

		retryCount = parcel.readInt();
		// Only a byte of exactly 1 restores true, matching the 1 or 0 that writeToParcel writes.
		isEnabled = parcel.readByte() == 1;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flag)
	{
		// The base class writes first, mirroring super(parcel) in the constructor.
		super.writeToParcel(parcel, flag);
		parcel.writeLong(appId);
		parcel.writeLong(apkId);
		parcel.writeString(packageName2);
		parcel.writeInt(versionCode);
		parcel.writeString(versionName);
		parcel.writeStringList(sllApkUrlList);
		parcel.writeLong(sllFileSize);
		parcel.writeString(sllFileMd5);
		parcel.writeInt(sllUpdate);
		parcel.writeList(apkUrlList);

		parcel.writeString(sllFileName);
		parcel.writeInt(sllFileVersion);
		parcel.writeString(sllPatchFileMd5);
		parcel.writeString(sllFileListMd5);
		parcel.writeInt(sllPatchSize);
		parcel.writeString(sllLocalCutEocdMd5);
		parcel.writeInt(patchFormat);

		parcel.writeLong(localFlag);
		parcel.writeInt(isUpdate);
		parcel.writeString(signature);
		parcel.writeString(mainUrl);
		parcel.writeStringList(mainUrlList);
		parcel.writeString(extraUrl);
		parcel.writeByte((byte)(isReplaced ? 1 : 0));
		parcel.writeByte((byte)(isSwapped ? 1 : 0));
		parcel.writeByte((byte)(autoInstall ? 1 : 0));
		parcel.writeByte((byte)(needsBackgroundInstall ? 1 : 0));
		
		parcel.writeString(hostAppId);
		
		parcel.writeString(hostPackageName);
		
		parcel.writeString(hostVersionCode);
		
		parcel.writeString(via);
		
		parcel.writeString(taskId);
		
		parcel.writeString(uin);
		
		parcel.writeString(uinType);
		
		parcel.writeString(channelId);
		
		parcel.writeByte(actionFlag);
		parcel.writeString(uiType.name());
		parcel.writeString(sdkId);
		parcel.writeByte(installFlag);
		parcel.writeInt(localVersionCode);
		parcel.writeInt(minQLauncherVersionCode);
		parcel.writeInt(maxQLauncherVersionCode);
		parcel.writeInt(themeVersionCode);
		parcel.writeInt(grayVersionCode);
		parcel.writeInt(sdkVersionCode);
		parcel.writeByte((byte) (isForceUpdate ? 1 : 0));
		parcel.writeByte(updateMode);
		parcel.writeInt(installType);

		parcel.writeInt(retryCount);
		parcel.writeByte((byte) (isEnabled ? 1 : 0));
	}
	
	@Override
	public int describeContents()
	{
		return 0;
	}

	
	/**
	 * APK tasks are named from packageName2 and versionCode, plus grayVersionCode when it is above
	 * 0, ending in .patch for patch downloads and .apk otherwise. For example, com.example.app
	 * with versionCode 12, gray 3 and sllUpdate 1 gives com.example.app_12_3.patch. Other file
	 * types use packageName2 as it is.
	 */
	public String getFileName()
	{
		String fileName; 
		switch (fileType)
		{
		case APK:
			if (grayVersionCode > 0)
			{
				if (isSllUpdate())
				{
					fileName = packageName2 + "_" + versionCode + "_" + grayVersionCode + ".patch";
				}
				else
				{
					fileName = packageName2 + "_" + versionCode + "_" + grayVersionCode + ".apk";
				}
			}
			else
			{
				if (isSllUpdate())
				{
					fileName = packageName2 + "_" + versionCode + ".patch";
				}
				else
				{
					fileName = packageName2 + "_" + versionCode + ".apk";
				}
			}
			break;
		default:
			fileName = packageName2;
			break;
		}
		return fileName;
	}

	/**
	 * Only APKs can go to the internal dir. Every other type, and an empty internal dir, fall back
	 * to the local resource dir.
	 */
	public String getSavePath(FileType type){
		final String localResDir = FileUtil.getLocalResDir();
		switch (type) {
		case APK:
			if (saveLevel < 2) {
				return localResDir;
			}
			String internalApkDir = FileUtil.getInternalApkDir();
			if (!TextUtils.isEmpty(internalApkDir)) {
				return internalApkDir;
			} else {
				return localResDir;
			}
		default:
			return localResDir;
		}
	}

	/**
	 * Names the merged APK with a _2.apk suffix, so it differs from the .apk name that getFileName
	 * gives. For example, com.example.app with versionCode 12 and gray 0 gives
	 * com.example.app_12_2.apk.
	 */
	public String getPatchFileName()
	{
		String fileName;
		if (grayVersionCode > 0)
		{
			fileName = packageName2 + "_" + versionCode + "_" + grayVersionCode + "_2.apk";
		}
		else
		{
			fileName = packageName2 + "_" + versionCode + "_2.apk";
		}
		return fileName;
	}

	/**
	 * APKs in a Wise scene get NORMAL and other APKs get HIGH. Plugins get URGENT and anything
	 * else gets NORMAL.
	 */
	public static TaskPriority getPriority(FileType type, DownloadScene uiType)
	{
		switch (type)
		{
		case APK:
			return isWiseUi(uiType) ? TaskPriority.NORMAL : TaskPriority.HIGH;
		case PLUGIN:
			return TaskPriority.URGENT;
		default:
			return TaskPriority.NORMAL;
		}

	}
	

	public boolean isLocalFileExists()
	{
		final String filePath = this.filePath;
		return !TextUtils.isEmpty(filePath) ? new File(filePath).exists() : false;
	}

	/**
	 * Any state other than SUCC, INSTALLING or INSTALLED counts as pending, so a failed task
	 * returns true without a file check.
	 */
	public boolean isPendingOrFileExists()
	{
		if (isPending())
		{
			return true;
		}
		else
		{
			final String filePath = this.filePath;
			return  filePath == null ? false : new File(filePath).exists();
		}
	}

	/**
	 * The base clone is given its own DownloadResponse through response.copy(), so progress
	 * written to the copy does not change this task's response.
	 */
	public DownloadInfo copy()
	{
		DownloadInfo clone = null;
		try{
			clone = (DownloadInfo) super.clone();
		}catch (CloneNotSupportedException e) {

		}
		if (this.response != null)
		{
			clone.response = this.response.copy();
		}
		return clone;
	}

	/**
	 * Sets tempPath, not filePath. tempPath is the file that isSllFileExists and checkAndComplete
	 * look for.
	 */
	public void setFilePath2(final String filePath)
	{
		this.tempPath = filePath;
	}

	/**
	 * This is the same path that checkAndComplete assigns to filePath for a finished patch
	 * download.
	 */
	public String getFullFilePath()
	{
		return getSavePath(fileType) + File.separator + getPatchFileName();
	}

	/**
	 * Only a COMPLETE task is promoted. A patch download needs the merged file at getFullFilePath,
	 * and a full download needs tempPath to exist. In both cases filePath is set before
	 * applyLocalCopy so the copy targets it, then the state becomes SUCC and endTime is stamped.
	 * An already SUCC task returns true unchanged. Any other state, a missing file or a caught
	 * exception returns false.
	 */
	public synchronized boolean checkAndComplete() throws Exception
	{
		boolean result = false;
		try
		{
			if (state == DownloadState.COMPLETE)
			{
				if (sllUpdate == 1)
				{
					this.filePath = getSavePath(fileType) + File.separator + getPatchFileName();
					if (new File(filePath).exists())
					{
						applyLocalCopy();
						state = DownloadState.SUCC;
						endTime = System.currentTimeMillis();
						result = true;
					}
				}
				else
				{
					if (isSllFileExists())
					{
						this.filePath = this.tempPath;
						applyLocalCopy();
						state = DownloadState.SUCC;
						endTime = System.currentTimeMillis();
						result = true;
					}
				}

			}
			else if (state == DownloadState.SUCC)
			{
				result = true;
			}
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		return result;
	}

	public boolean isSllFileExists()
	{
		final String tempPath = this.tempPath;
		return !TextUtils.isEmpty(tempPath) ? new File(tempPath).exists() : false;
	}

	// returns 1 when the downloaded file exists, 2 when an installed apk was found, else 0
	public int refreshLocalState(){
		int res = 0;
		// With state SUCC and a non-empty filePath, the result is 1 or 0 depending on whether the
		// file exists, and no lookup happens. Otherwise APK tasks look for a matching APK through
		// ApkResourceManager.
		boolean goDefault = state != DownloadState.SUCC || TextUtils.isEmpty(filePath);
		if (!goDefault) {
			final File f = new File(filePath);
			boolean exits = f.exists();
			if (exits) {
				res = 1;
			}
		}
		if (goDefault){
			if (fileType == FileType.APK) {
				String apkPath = ApkResourceManager.getInstance().getApkPath(packageName2, versionCode, grayVersionCode);
				if (!TextUtils.isEmpty(apkPath)) {
					// A found APK replaces the download: mode is reset to 0 and the task becomes a
					// non-patch task pointing at that file.
					mode = 0;
					sllUpdate = 0;
					filePath = apkPath;
					endTime = System.currentTimeMillis();
					// INSTALLING and INSTALLED are kept, so the task never moves back to SUCC.
					if (state != DownloadState.INSTALLED && state != DownloadState.INSTALLING) {
						state = DownloadState.SUCC;
					}
					res = 2;
				}
			}
		}
		return res;
	}
	
	/**
	 * Only fills in what is missing, namely a startTime of 0 and a null response. An existing
	 * response keeps its totalLength. A new response takes its total from sllFileSize for patch
	 * downloads and from updateTime otherwise.
	 */
	public void ensureResponse()
	{
		if (startTime==0)
		{
			startTime = System.currentTimeMillis();
		}
		
		if (response == null)
		{
			response = new DownloadResponse();

			if (isSllUpdate())
			{
				response.totalLength = sllFileSize;
			}
			else
			{
				response.totalLength = updateTime;
			}
		}
	}

	/**
	 * filePath must already be set. The copy runs only when installFlag is 1 and the installed APK
	 * path is known and exists. A failed copy is ignored, yet sourceType is still set to 1 and the
	 * task is saved through DownloadProxy.
	 */
	public void applyLocalCopy(){

		LocalApkInfo localInfo = ApkResourceManager.getInstance().getApkInfo(packageName2);
		final String localApkPath = localInfo != null ? localInfo.apkPath : null;
		if ((installFlag == 1) && !TextUtils.isEmpty(localApkPath)) {
			try {
				if (new File(localApkPath).exists()) {
					com.tencent.file.copy.FileCopier.copy(localApkPath, filePath);
				}
			} catch (Exception e) {
			}
			sourceType = 1;
			DownloadProxy.getInstance().saveInfo(this);
		}
	}



	public boolean isUpdateApk(){
		if(fileType == FileType.APK && isUpdate == 1){
			return true;
		}
		else{
			return false;
		}
	}

	public boolean isSllApk(){
		if(fileType == FileType.APK && sllUpdate == 1)
			return true;
		else
			return false;
	}
	
	public boolean isSllUpdate(){
		return sllUpdate == 1;
	}
	
	public void resetSllUpdate(){
		this.sllUpdate = 0;
	}
	
	
	/**
	 * Returns 2 when isUpdate is not 1. Otherwise it returns 3 for a patch update and 1 for a full
	 * update.
	 */
	public int getUpdateType(){
		int type = 1;
		if(isUpdate==1){
			if(isSllUpdate()){
				type = 3;
			}
		}else{
			type = 2;
		}
		return type;
	}
	
	@Override
	public int compareTo(Object another) {
		if(another == null) return 1;
		if(!(another instanceof DownloadInfo)) return 1;
		DownloadInfo appModel = (DownloadInfo)another;
		long diff = startTime - appModel.startTime;
		return diff > 0 ? -1 : (diff < 0 ? 1 : 0) ;
	}

	/**
	 * Stores a copy, so later changes to the caller's object do not reach this task. seq comes
	 * from fileType's ordinal, so fileType must be set first.
	 */
	public void setCommonInfo(STCommonInfoGC commonInfo){
		if(commonInfo != null) {
			this.commonInfo = new STCommonInfoGC(commonInfo);
			this.commonInfo.seq = this.fileType.ordinal();
		}
	}

	public boolean isPending() {
		return state != DownloadState.SUCC && state != DownloadState.INSTALLING
				&& state != DownloadState.INSTALLED;
	}

	/**
	 * SUCC alone is not enough: the file at filePath must still exist.
	 */
	public boolean isDone() {
		return state == DownloadState.INSTALLING || state == DownloadState.INSTALLED
				|| (state == DownloadState.SUCC && isLocalFileExists());
	}

	public boolean isWiseDownload() {
		return uiType == DownloadScene.WISE_APP_UPDATE
				|| uiType == DownloadScene.WISE_NEW_DOWNLOAD
				|| uiType == DownloadScene.WISE_SELF_UPDAET
				|| uiType == DownloadScene.WISE_BOOKING_DOWNLOAD
				|| uiType == DownloadScene.WISE_SUBSCRIPTION_DOWNLOAD;
	}

	/**
	 * Covers the same scenes as isWiseDownload. It is static so getPriority can use it without an
	 * instance.
	 */
	public static boolean isWiseUi(final DownloadScene uiType) {
		return uiType == DownloadScene.WISE_APP_UPDATE
				|| uiType == DownloadScene.WISE_NEW_DOWNLOAD
				|| uiType == DownloadScene.WISE_SELF_UPDAET
				|| uiType == DownloadScene.WISE_BOOKING_DOWNLOAD
				|| uiType == DownloadScene.WISE_SUBSCRIPTION_DOWNLOAD;
	}
	
	public boolean isNoWifiBooking(){
		return uiType == DownloadScene.WISE_NO_WIFI_BOOKING_DOWNLOAD || uiType == DownloadScene.WISE_AUTO_NO_WIFI_BOOKING_DOWNLOAD;
	}
	
	public boolean isBookingDownload(){
		return uiType == DownloadScene.WISE_BOOKING_DOWNLOAD;
	}
	
	public boolean isAppUpdateOrSelf() {
		return uiType == DownloadScene.WISE_APP_UPDATE
				|| uiType == DownloadScene.WISE_SELF_UPDAET;
	}
	
	public boolean isAppUpdate() {
		return uiType == DownloadScene.WISE_APP_UPDATE;
	}
	
	public void setMergePercent(int mergePerc) {
		mergePercent = mergePerc;
	}
	
	public int getPercentInt()
	{
		return (int)getPercent();
	}
	
	public double getPercent() {
		// the merge step has zero weight, so only the download progress counts
		double p = getProgress() * (1.0F - 0.0F) + 0.0F * mergePercent;
		// The result never drops below DownloadResponse.minPercent, so a task with no progress
		// reports 1.
		return p < DownloadResponse.minPercent ? DownloadResponse.minPercent : p;
	}

    /**
     * Uses the truncated percent. For a totalLength of 2,000,000 at 37.9 percent it gives
     * 2,000,000 * 37 / 100 = 740,000. With no response it gives 0.
     */
    public long getSizeByPercent()
	{
		return  response == null ? 0:response.totalLength * getPercentInt() / 100L ;
	}
	
    /**
     * When there is no response or its total is not positive, it falls back to sllFileSize for
     * patch downloads and to updateTime otherwise, the same choice ensureResponse makes.
     */
    public long getTotalLength()
	{
    	return response == null || response.totalLength <= 0 ? (isSllUpdate() ? sllFileSize : updateTime) : response.totalLength;
	}
    
    public static DownloadInfo createFromModel(final SimpleAppModel appModel, final STCommonInfoGC info) {
		return createFromModelWithType(appModel, info, DownloadScene.NORMAL);
	}
    
    /**
     * Listeners are registered under the model's download id before the task is built. With a null
     * model none are registered and null is returned.
     */
    public static DownloadInfo createFromModelWithFlags(final SimpleAppModel appModel, final STCommonInfoGC info,  DownloadStateNotifier.DownloadStateListener... listeners) {
        if(appModel != null && listeners != null) {
            for (DownloadStateNotifier.DownloadStateListener listener : listeners) {
                DownloadStateNotifier.getInstance().addListener(appModel.getDownloadId(), listener);
            }
        }
        return createFromModelWithType(appModel, info, DownloadScene.NORMAL);
    }
	
	/**
	 * Returns null for a null model. The ticket falls back to the package name when the download
	 * id is empty, and a model that isUpgradable becomes a patch task. partNames and sllApkUrlList
	 * take the model's lists when their first item is non-empty, otherwise a single fallback
	 * value. The other model fields are copied across as assigned below. retryCount starts at 0,
	 * and isUpdate is 1 only when hasGift is set.
	 */
	public static DownloadInfo createFromModelWithType(final SimpleAppModel appModel, final STCommonInfoGC info, final DownloadScene uiType) {
		if(appModel == null)
			return null;		
		final DownloadInfo clone = new DownloadInfo();	
		clone.uiType = uiType;	
		clone.fileType = FileType.APK;
		clone.downloadTicket = appModel.getDownloadId();
		if(TextUtils.isEmpty(clone.downloadTicket)) {
			clone.downloadTicket = appModel.packageName;
		}
		LocalApkInfo localApkInfo = ApkResourceManager.getInstance().getApkInfo(appModel.packageName);
		if(appModel.isUpgradable()){
			clone.sllUpdate = 1;
		}else{
			clone.sllUpdate = 0;
		}
		// localVersionCode stays 0 when the package is not installed locally.
		if(localApkInfo!=null){
			clone.localVersionCode = localApkInfo.versionCode;
		}
		clone.appId = appModel.apkId;
		clone.apkId = appModel.appId;
		clone.packageName2 = appModel.packageName;
		clone.sourceUrl = appModel.apkSignature;
		clone.fileName = appModel.iconPath;
		clone.versionName = appModel.downloadUrl;
		clone.versionCode = appModel.minSdk;
		if(StringUtils.isFirstItemNonEmpty(appModel.screenshots)){
			clone.partNames.addAll(appModel.screenshots);
		}
		else{
			clone.partNames.add(appModel.apkMd5);
		}
		clone.updateTime = appModel.localSize;
		clone.packageName = appModel.category;
		clone.signature = appModel.developer;

		if(StringUtils.isFirstItemNonEmpty(appModel.apkUrls)){
			clone.sllApkUrlList.addAll(appModel.apkUrls);
		}
		else{
			clone.sllApkUrlList.add(appModel.primaryUrl);
		}
		clone.sllFileSize = appModel.remoteSize;
		clone.sllFileMd5 = appModel.tag;
		clone.sllFileName = appModel.patchBaseMd5;
		clone.sllFileVersion = appModel.sllVersionCode;
		clone.sllFileListMd5 = appModel.sllPatchUrl;
		clone.sllPatchSize = appModel.sllPatchLength;
		clone.sllPatchFileMd5 = appModel.sllVersionName;
		clone.patchFormat = appModel.patchFormat;
		clone.sllLocalCutEocdMd5 = appModel.sllPatchMd5;
		clone.apkUrlList = appModel.apkDownUrls;
		
		// The task keeps its own copy of info.
		if (info != null)
		{
			clone.commonInfo = new STCommonInfoGC(info);
			info.seq = clone.fileType.ordinal();
		}
		
		clone.localFlag = appModel.patchSize;
		clone.response.priority = TaskPriority.NORMAL;
		clone.channelId = appModel.sllExtra;
		clone.grayVersionCode = appModel.downloadScene;
		clone.actionFlag = appModel.status;
		clone.sdkId = appModel.fileHash;
		clone.fileSize = appModel.lastModified;
		clone.installFlag = appModel.sllAlgorithm;
		clone.updateMode = appModel.flagByte;
		
		clone.retryCount = 0;
        clone.isUpdate = appModel.hasGift ? 1 : 0;
		return clone;
	}
	

	/**
	 * Returns true when this task should give way to one built from model. model.packageName must
	 * be non-null, since equals is called on it. For the host app's own package, a higher minSdk
	 * than versionCode, or an equal one with a higher downloadScene than grayVersionCode, returns
	 * true at once. After that, a lower minSdk never updates and a task that cannot be reused
	 * always does. A reusable task updates only when it is FAIL with no bytes downloaded and is
	 * not a no-Wi-Fi booking. For example, versionCode 10, model minSdk 10, a SUCC task whose file
	 * is gone, and channels a and b: the task cannot be reused, so the result is true.
	 */
	public boolean needsUpdateFrom( SimpleAppModel model) {
		if(model == null)
			return false;
		if(model.packageName.equals(Global.getApp().getPackageName())){
			if (model.minSdk > versionCode){
				return true;
			}
			if(model.minSdk == versionCode){
				if (model.downloadScene > grayVersionCode) {
					return true;
				}
			}
		}
		if(model.minSdk < versionCode)
			return false;
		// the current task can be kept when it is pending or the channel is unchanged
		boolean canReuse = isPendingOrFileExists()
				|| (TextUtils.isEmpty(model.sllExtra) && TextUtils.isEmpty(channelId))
				|| (model.sllExtra != null && channelId != null && model.sllExtra.equals(channelId));
		if(!canReuse){
			return true;
		}
		return state == DownloadState.FAIL && (response == null || response.length == 0)
				&& !isNoWifiBooking();
	}

	@Override
	public String toString() {
		return "DownloadInfo{" +
				"downloadState=" + state +
				", appId=" + appId +
				", apkId=" + apkId +
				", downloadTicket=" + downloadTicket +
				", packageName='" + packageName2 + '\'' +
				", name='" + sourceUrl + '\'' +
				", versionCode=" + versionCode +
				", versionName='" + versionName + '\'' +
				", apkUrlList=" + partNames +
				", sllApkUrlList=" + sllApkUrlList +
				", sllFileSize=" + sllFileSize +
				", sllFileMd5='" + sllFileMd5 + '\'' +
				", sllFileListMd5='" + sllFileListMd5 + '\'' +
				", patchFormat='" + patchFormat + '\'' +
				", sllLocalCutEocdMd5='" + sllLocalCutEocdMd5 + '\'' +
				", sllUpdate=" + sllUpdate +
				", localFlag=" + localFlag +
				", isUpdate=" + isUpdate +
				", signatrue='" + signature + '\'' +
				", autoInstall=" + autoInstall +
				", hostAppId='" + hostAppId + '\'' +
				", hostPackageName='" + hostPackageName + '\'' +
				", hostVersionCode='" + hostVersionCode + '\'' +
				", via='" + via + '\'' +
				", taskId='" + taskId + '\'' +
				", uin='" + uin + '\'' +
				", uinType='" + uinType + '\'' +
				", channelId='" + channelId + '\'' +
				", actionFlag=" + actionFlag +
				", uiType=" + uiType +
				", fileType=" + fileType +
				", sdkId='" + sdkId + '\'' +
				", minQLauncherVersionCode=" + minQLauncherVersionCode +
				", maxQLauncherVersionCode=" + maxQLauncherVersionCode +
				", themeVersionCode=" + themeVersionCode +
				", grayVersionCode=" + grayVersionCode +
				", installType=" + installType +
				", mainUrl=" + mainUrl +
				", isReplaced=" + isReplaced +
				", isSwapped=" + isSwapped +
				", mergePercent=" + mergePercent +
				", response=" + response +
				'}';
	}
}

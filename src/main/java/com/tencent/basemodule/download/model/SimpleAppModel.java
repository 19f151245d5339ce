/*
 * Holds one app's metadata in public fields and acts as an APK-type DownloadModel. Its download id
 * comes from DownloadProxy, with appId as the fallback. isUpgradable chains hasDownloadUrl, a
 * formatted-size comparison and isSllInfoValid2. isSllInfoValid2 in turn calls
 * isSllLocalVersionExist, which checks the LocalApkInfo that ApkResourceManager returns for
 * packageName against the sll fields. The model is a Parcelable: writeToParcel and CREATOR must
 * write and read the same fields in exactly the same order, and fields outside that list come back
 * at their defaults. The remaining helpers each test single bits of flagBits.
 */
package com.tencent.basemodule.download.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.SimpleDownloadInfo;
import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.localres.LocalApkInfo;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.StringUtils;
import com.tencent.component.log.utils.LogChangelog;
import com.tencent.protocol.jce.ActionUrl;
import com.tencent.protocol.jce.ApkDownUrl;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SimpleAppModel extends DownloadModel implements Parcelable, Serializable {

	/* ***************************************** APK FIELDS ***************************************** */
	public long						apkId				= 0;
	/**
	 * The default of -99 is what getDownloadId falls back to when DownloadProxy has no entry, so a
	 * model whose appId was never set reports "-99".
	 */
	public long						appId				= -99;
	public String					packageName			= null;
	public String					apkSignature		= null;
	public String					apkPath				= null;
	public String					iconUrl				= null;
	public String					appDescriptionShort	= null;
	public String					downloadUrl			= null;
	public int						minSdk				= -1;
	public int						flags				= 0;
	public String					apkMd5				= null;
	public ArrayList<String>		screenshots			= null;
	public long						localSize			= 0;
	public String					apkPackage			= null;
	public String					category			= null;
	public String					developer			= null;
	public long						expireTime			= -1;
	public long						fileLength			= -1;
	public double					score				= -1;
	public long						installSize			= 0;
	public double					ratio				= 0;
	public String					primaryUrl			= null;
	public ArrayList<String>		apkUrls				= null;
	public long						remoteSize			= 0;
	public String					tag					= null;
	public boolean					installed			= false;
	public byte[]					signatureBytes		= null;
	public ArrayList<ApkDownUrl>	apkDownUrls			= null;
	public long						flagBits			= 0;
	public int						sortOrder			= 0;
	public String					locale				= null;
	public int						rank				= 0;
	public String					sourceName			= null;
	public int						categoryId			= -1;
	public String					nameSuffix			= "";
	public long						createTime			= 0;
	public long						modifyTime			= -1;
	public String					channel				= null;
	public long						patchSize			= 0;
	public long						localApkSize		= 0;

	public String					originalPath;
	public String					originalName;

	public long						downloadCount		= 0;
	public long						commentCount		= 0;
	public long						ratingCount			= 0;
	public byte						priority			= 1;
	public byte						patchFlag			= 0;
	public byte						status				= 0;
	public long						lastModified		= 0L;
	public String					categoryName		= "未知分类";
	public ArrayList<String>		tags;
	public ArrayList<String>		categories;
	public ArrayList<String>		features;

	public boolean					encrypted;

	/**
	 * Both extras maps start empty. createFromParcel replaces each one with the Integer-keyed map
	 * read back from the parcel.
	 */
	public Map<Integer, Long>		longExtras			= new HashMap<Integer, Long>();

	public Map<Integer, byte[]>		bytesExtras			= new HashMap<Integer, byte[]>();

	/* ***************************************** APP FIELDS ***************************************** */
	public AppMode					mode				= AppMode.NORMAL;
	public String					subtitle			= "";
	public int						sortWeight			= 0;											// 排序权重
	public CharSequence				description			= "";											// 应用描述
	public String					iconPath			= "";
	public String					bannerUrl			= "";
	public ActionUrl				actionUrl			= null;
	public boolean					hasGift				= false;
	public int						downloadScene		= 0;
	public String					tagline				= "";
	public int						rating				= 0;
	public int						hotness				= 0;
	public byte						extraFlags			= 0;
	public String					extraText			= "";
	public ActionUrl				detailAction		= null;
	public byte						flagByte			= 0;
	public String					editorNote			= "";
	public String					largeIconUrl		= "";
	public String					bigIcon				= "";
	public int						bannerType			= 0;
	public String					publisher			= "";
	public String					copyright			= "";
	public ActionUrl				shareAction			= null;
	public String					shareText			= "";
	public int						languageId			= 0;
	public String					localeName			= "";
	public boolean					featured			= false;
	public int						position			= 0;
	public String					extraTag			= null;

	public String					patchBaseMd5;
	public String					sllVersionName;
	public int						sllVersionCode;
	public String					sllExtra;
	/**
	 * isSllInfoValid2 tests this bit field against mask 0x60 (the values 32 and 64). It is
	 * parcelled as an int and cast back to short on read.
	 */
	public short					patchFormat;
	public String					sllPatchUrl;
	public String					sllPatchMd5;
	public int						sllPatchLength;
	public byte						sllAlgorithm;
	public String					fileHash;
	public String					extraUrl;
	public String					extraUrl2;

	public int						orderIndex	= -1;
	public long						timestamp	= 0;
	public int						sllFileType;

	public ArrayList<String>		permissions;
	public ArrayList<String>		keywords;

	public int						sllCompression;

	/**
	 * All four conditions must hold: a download URL, not installed, differing sizes and valid sll
	 * info. The sll check runs last, and only when the others pass, because && short-circuits.
	 */
	public boolean isUpgradable() {
		// Sizes are compared as formatted text, so a remote size and a local size that
		// FileSizeFormatter renders to the same string count as equal and make this false.
		return hasDownloadUrl() && !installed
				&& !FileSizeFormatter.formatSize(remoteSize).equals(FileSizeFormatter.formatSize(localSize)) && isSllInfoValid2();
	}

	/**
	 * First rejects a patchFormat with neither bit 5 nor bit 6 set (for example, 16 & 0x60 is 0),
	 * then defers to isSllLocalVersionExist. Each failure is logged as a warning before returning
	 * false.
	 */
	public boolean isSllInfoValid2(){
		if((patchFormat & 0x60) == 0){
			String log = "isSllInfoValid() return false, patch Format: "+patchFormat+ " not support";
			LogChangelog.w("SimpleAppModel", log);
			return false;
		}
		if(!isSllLocalVersionExist()){
			String log =  "isSllInfoValid() return false, not found suitable local old Apk";
			LogChangelog.w("SimpleAppModel", log);
			return false;
		}
		return true;
	}

	/**
	 * Returns true only when ApkResourceManager has a LocalApkInfo for packageName and every check
	 * passes in turn: versionCode equals sllVersionCode, versionName equals sllVersionName,
	 * patchFormat is exactly 32 or 64, and apkChannel equals sllPatchMd5 ignoring case.
	 */
	public boolean isSllLocalVersionExist() {
		LocalApkInfo localInfo = ApkResourceManager.getInstance().getApkInfo(packageName);
		String log = "SimpleAppModel.isSllLocalVersionExist return false, "+packageName;
		if (localInfo == null) {
			LogChangelog.w("SimpleAppModel", log+" localInfo == null");
			return false;
		} else if (localInfo.versionCode != sllVersionCode) {
			LogChangelog.w("SimpleAppModel", log+" versionCode:"+localInfo.versionCode+" sll:"+sllVersionCode);
			return false;
		} else if (localInfo.versionName == null
				|| ! localInfo.versionName.equals(sllVersionName)) {
			LogChangelog.w("SimpleAppModel", log+" versionName:"+localInfo.versionName+" sll:"+sllVersionName);
			return false;
		} else {
			// This is stricter than the mask in isSllInfoValid2: 96 has both bits set, so it
			// passes the mask there (96 & 0x60 is 96) but fails here.
			if (patchFormat != 32 && patchFormat != 64) {
				LogChangelog.w("SimpleAppModel", log+" not support patchFormat:"+patchFormat);
				return false;
			}
			// Unlike the other failures, this branch returns false without logging; a null
			// apkChannel also fails.
			if( localInfo.apkChannel == null || !localInfo.apkChannel.equalsIgnoreCase(sllPatchMd5)){
				return false;
			}
		}
		return true;
	}
	/**
	 * True if the first entry of apkUrls is non-empty according to
	 * StringUtils.isFirstItemNonEmpty, or if primaryUrl is non-empty; downloadUrl is not
	 * consulted.
	 */
	public boolean hasDownloadUrl() {
		return StringUtils.isFirstItemNonEmpty(apkUrls) || !TextUtils.isEmpty(primaryUrl);
	}

	/**
	 * createFromParcel starts from this constructor, so every field it does not read keeps its
	 * initializer default.
	 */
	public SimpleAppModel() {
	}

	/* ******************************************** 以下是Parcelable接口方法 ******************************************** */

	public static final Creator<SimpleAppModel>	CREATOR	= new Creator<SimpleAppModel>() {

															@Override
															public SimpleAppModel[] newArray(int size) {
																return null;
															}

															// Reads fields in exactly the order writeToParcel
															// writes them. Adding, removing or retyping a field
															// on one side without the other shifts every later
															// read onto the wrong bytes.
															@Override
															@SuppressWarnings("unchecked")
															public SimpleAppModel createFromParcel(Parcel source) {
																SimpleAppModel model = new SimpleAppModel();
																// readHashMap returns a raw HashMap, hence the
																// unchecked suppression on this method.
																model.longExtras = source.readHashMap(HashMap.class
																		.getClassLoader());
																model.bytesExtras = source.readHashMap(HashMap.class
																		.getClassLoader());
																model.apkId = source.readLong();
																model.appId = source.readLong();
																model.packageName = source.readString();
																model.apkSignature = source.readString();
																model.apkPath = source.readString();
																model.fileLength = source.readLong();
																model.score = source.readDouble();
																model.downloadUrl = source.readString();
																model.minSdk = source.readInt();
																model.apkMd5 = source.readString();

																// Each nullable list is preceded by a flag byte. A 1
																// means a string list follows and is read into a new
																// list; a 0 leaves the field null.
																byte b = source.readByte();
																if (b == 1) {
																	if (model.screenshots == null) {
																		model.screenshots = new ArrayList<String>();
																	}
																	source.readStringList(model.screenshots);
																}

																model.localSize = source.readLong();
																model.apkPackage = source.readString();
																model.description = TextUtils.CHAR_SEQUENCE_CREATOR
																		.createFromParcel(source);
																model.developer = source.readString();
																model.expireTime = source.readLong();
																model.primaryUrl = source.readString();

																b = source.readByte();
																if (b == 1) {
																	if (model.apkUrls == null) {
																		model.apkUrls = new ArrayList<String>();
																	}
																	source.readStringList(model.apkUrls);
																}

																model.remoteSize = source.readLong();
																model.tag = source.readString();
																// Booleans travel as ints, 1 for true and 0 for
																// false; any nonzero value reads back as true.
																model.installed = source.readInt() != 0;
																model.flagBits = source.readLong();
																model.locale = source.readString();
																model.rank = source.readInt();
																model.sourceName = source.readString();
																model.categoryId = source.readInt();
																model.nameSuffix = source.readString();
																model.createTime = source.readLong();
																model.modifyTime = source.readLong();
																model.channel = source.readString();
																model.patchSize = source.readLong();
																model.downloadCount = source.readLong();
																model.commentCount = source.readLong();
																model.ratingCount = source.readLong();
																model.priority = source.readByte();
																model.hasGift = source.readInt() != 0;
																model.patchFlag = source.readByte();
																model.sllExtra = source.readString();
																model.downloadScene = source.readInt();
																model.status = source.readByte();
																// A length of 0 covers both a null and an empty
																// signature, so an empty array comes back as null.
																// Otherwise the array is sized to the written length
																// before readByteArray fills it.
																int length = source.readInt();
																if (length > 0) {
																	model.signatureBytes = new byte[length];
																	source.readByteArray(model.signatureBytes);
																}
																model.fileHash = source.readString();
																model.lastModified = source.readLong();
																model.sllCompression = source.readInt();
																model.extraUrl = source.readString();
																model.extraUrl2 = source.readString();

																b = source.readByte();
																if (b == 1) {
																	if (model.permissions == null) {
																		model.permissions = new ArrayList<String>();
																	}
																	source.readStringList(model.permissions);
																}

																b = source.readByte();
																if (b == 1) {
																	if (model.tags == null) {
																		model.tags = new ArrayList<String>();
																	}
																	source.readStringList(model.tags);
																}

																b = source.readByte();
																if (b == 1) {
																	if (model.categories == null) {
																		model.categories = new ArrayList<String>();
																	}
																	source.readStringList(model.categories);
																}

																b = source.readByte();
																if (b == 1) {
																	if (model.features == null) {
																		model.features = new ArrayList<String>();
																	}
																	source.readStringList(model.features);
																}
																model.extraFlags = source.readByte();
																model.patchBaseMd5 = source.readString();
																model.sllVersionCode = source.readInt();
																// patchFormat was written with writeInt, so it is
																// read as an int and narrowed back to short.
																model.patchFormat = (short) source.readInt();
																model.sllVersionName = source.readString();
																model.sllPatchUrl = source.readString();
																model.sllPatchMd5 = source.readString();
																model.sllPatchLength = source.readInt();
																model.sllAlgorithm = source.readByte();
																model.flagByte = source.readByte();
																model.sllFileType = source.readInt();

																model.editorNote = source.readString();
																model.largeIconUrl = source.readString();
																model.bigIcon = source.readString();
																model.bannerType = source.readInt();
																model.publisher = source.readString();
																model.copyright = source.readString();

																b = source.readByte();
																if (b == 1) {
																	if (model.keywords == null) {
																		model.keywords = new ArrayList<String>();
																	}
																	source.readStringList(model.keywords);
																}

																model.languageId = source.readInt();
																model.extraTag = source.readString();
																model.orderIndex = source.readInt();
																return model;
															}
														};

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Flattens the object to a parcel.
	 * 
	 * @param dest
	 *            The Parcel in which the object should be written.
	 * @param flags
	 *            Additional flags about how the object should be written.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the format CREATOR depends on, so both sides must change together.
		// Fields not written here, such as iconUrl, mode, subtitle, timestamp and apkDownUrls, are
		// not carried across and reappear at their defaults.
		dest.writeMap(longExtras);
		dest.writeMap(bytesExtras);
		dest.writeLong(apkId);
		dest.writeLong(appId);
		dest.writeString(packageName);
		dest.writeString(apkSignature);
		dest.writeString(apkPath);
		dest.writeLong(fileLength);
		dest.writeDouble(score);
		dest.writeString(downloadUrl);
		dest.writeInt(minSdk);
		dest.writeString(apkMd5);
		if (screenshots != null) {
			dest.writeByte((byte) 1);
			dest.writeStringList(screenshots);
		} else {
			dest.writeByte((byte) 0);
		}
		dest.writeLong(localSize);
		dest.writeString(apkPackage);
		// TextUtils.writeToParcel keeps description in CharSequence form; CREATOR reads it back
		// with TextUtils.CHAR_SEQUENCE_CREATOR.
		TextUtils.writeToParcel(description, dest, 0);
		dest.writeString(developer);
		dest.writeLong(expireTime);
		dest.writeString(primaryUrl);
		if (apkUrls != null) {
			dest.writeByte((byte) 1);
			dest.writeStringList(apkUrls);
		} else {
			dest.writeByte((byte) 0);
		}
		dest.writeLong(remoteSize);
		dest.writeString(tag);
		// Written as an int rather than a byte; CREATOR must read it with readInt to stay aligned.
		dest.writeInt(installed ? 1 : 0);
		dest.writeLong(flagBits);
		dest.writeString(locale);
		dest.writeInt(rank);
		dest.writeString(sourceName);
		dest.writeInt(categoryId);
		dest.writeString(nameSuffix);
		dest.writeLong(createTime);
		dest.writeLong(modifyTime);
		dest.writeString(channel);
		dest.writeLong(patchSize);
		dest.writeLong(downloadCount);
		dest.writeLong(commentCount);
		dest.writeLong(ratingCount);
		dest.writeByte(priority);
		dest.writeInt(hasGift ? 1 : 0);
		dest.writeByte(patchFlag);
		dest.writeString(sllExtra);
		dest.writeInt(downloadScene);
		dest.writeByte(status);
		// Writes 0 and skips the bytes for a null or empty array, matching the length check in
		// CREATOR.
		if (signatureBytes != null && signatureBytes.length > 0) {
			dest.writeInt(signatureBytes.length);
			dest.writeByteArray(signatureBytes);
		} else {
			dest.writeInt(0);
		}
		dest.writeString(fileHash);
		dest.writeLong(lastModified);
		dest.writeInt(sllCompression);
		dest.writeString(extraUrl);
		dest.writeString(extraUrl2);
		if (permissions != null) {
			dest.writeByte((byte) 1);
			dest.writeStringList(permissions);
		} else {
			dest.writeByte((byte) 0);
		}
		if (tags != null) {
			dest.writeByte((byte) 1);
			dest.writeStringList(tags);
		} else {
			dest.writeByte((byte) 0);
		}
		if (categories != null) {
			dest.writeByte((byte) 1);
			dest.writeStringList(categories);
		} else {
			dest.writeByte((byte) 0);
		}
		if (features != null) {
			dest.writeByte((byte) 1);
			dest.writeStringList(features);
		} else {
			dest.writeByte((byte) 0);
		}
		dest.writeByte(extraFlags);
		dest.writeString(patchBaseMd5);
		dest.writeInt(sllVersionCode);
		// The short is widened to an int here; CREATOR narrows it back.
		dest.writeInt(patchFormat);
		dest.writeString(sllVersionName);
		dest.writeString(sllPatchUrl);
		dest.writeString(sllPatchMd5);
		dest.writeInt(sllPatchLength);
		dest.writeByte(sllAlgorithm);
		dest.writeByte(flagByte);
		dest.writeInt(sllFileType);

		dest.writeString(editorNote);
		dest.writeString(largeIconUrl);
		dest.writeString(bigIcon);
		dest.writeInt(bannerType);
		dest.writeString(publisher);
		dest.writeString(copyright);

		if (keywords != null) {
			dest.writeByte((byte) 1);
			dest.writeStringList(keywords);
		} else {
			dest.writeByte((byte) 0);
		}

		dest.writeInt(languageId);
		dest.writeString(extraTag);
		dest.writeInt(orderIndex);
	}

	/**
	 * True when bit 11 of flagBits is set and patchFlag is positive. For example, flagBits 0x800
	 * with patchFlag 1 gives true, while patchFlag 0 gives false whatever the bit. patchFlag is a
	 * signed byte, so stored values above 127 are negative and also fail.
	 */
	public boolean isFlag11Set() {
		return ((int) (flagBits >> 11) & 0x01) == 0x01 && patchFlag > 0;
	}

	/**
	 * Same test as isFlag11Set but on bit 12 (0x1000), again requiring patchFlag > 0.
	 */
	public boolean isFlag12Set() {
		return ((int) (flagBits >> 12) & 0x01) == 0x01 && patchFlag > 0;
	}

	/**
	 * True if bit 8 or bit 9 is set. flagBits 0x200 sets bit 9 and returns true; 0x400 sets
	 * neither and returns false.
	 */
	public boolean hasFlag8Or9() {
		return ((int) (flagBits >> 8) & 0x01) == 0x01
				|| ((int) (flagBits >> 9) & 0x01) == 0x01;
	}

	/**
	 * Tests bit 23 (0x800000) alone, with no patchFlag condition.
	 */
	public boolean isFlag23Set() {
		return ((int) (flagBits >> 23) & 0x01) == 0x01;
	}

	/**
	 * Prefers the downloadTicket of the DownloadInfo that DownloadProxy finds for packageName,
	 * minSdk and downloadScene. With no match it falls back to appId as text, so appId 1234 gives
	 * "1234".
	 */
	@Override
	public String getDownloadId() {
		DownloadInfo info = DownloadProxy.getInstance().findApkInfoByVersion(packageName, minSdk, downloadScene);
		return info != null ? info.downloadTicket : String.valueOf(appId);
	}

	/**
	 * Every instance reports the APK file type, whatever its fields hold.
	 */
	@Override
	public SimpleDownloadInfo.FileType getDownloadType() {
		return SimpleDownloadInfo.FileType.APK;
	}

	/**
	 * 用来表示UI展示模式。
	 */
	public enum AppMode {
		NORMAL, QUALITY, SIMPLE, UNKNOWN
	}

}

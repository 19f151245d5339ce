/*
 * Carries the server's update details for one game as a JCE struct, pairing the available release
 * (download URLs, sizes, hashes, diff package) with the local version fields it was compared
 * against. writeTo and readFrom tie each field to a fixed tag from 0 to 39, with 17 and 20 unused,
 * and both must keep the same numbering. Tags 0 to 9 are required on read, including the nested
 * PicInfo and RatingInfo structs. The static cache_ fields at the end are prototype values that
 * readFrom hands to the stream so it knows which struct, list or byte-array type to build for a
 * tag.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GameUpdateInfo extends JceStruct
{

	public java.lang.String packageName = "";

	public java.lang.String appName = "";

	public java.lang.String signatureMd5 = "";

	public int versionCode = 0;

	/**
	 * Starts null even though readFrom treats tag 4 as required; writeTo writes it without a null
	 * check, unlike the optional list and byte-array fields.
	 */
	public PicInfo iconUrl = null;

	public java.lang.String newFeature = "";

	public RatingInfo rating = null;

	public java.lang.String apkMd5 = "";

	public java.lang.String apkUrl = "";

	public long fileSize = 0L;

	public java.lang.String diffApkMd5 = "";

	public java.lang.String diffApkUrl = "";

	public long diffFileSize = 0L;

	public java.lang.String versionName = "";

	public long appId = 0L;

	public long downCount = 0L;

	public int flag = 0;

	public long apkId = 0L;

	/**
	 * Written as tag 19 only when non-null; on read, a missing tag leaves the field as it was,
	 * which is null on a fresh instance.
	 */
	public java.util.ArrayList<ApkDownUrl> apkDownUrl = null;

	public byte isAdded = (byte) 0;

	public byte[] recommendedId = null;

	public java.lang.String suggestReason = "";

	public int grayVersionCode = 0;

	public java.lang.String hasUpdateInfo = "";

	public long categoryId = 0L;

	public java.lang.String signatureMd5Molo = "";

	public short patchAlgorithm = (short) 0;

	public java.lang.String localVersionName = "";

	public int localVersionCode = 0;

	public java.lang.String localFileListMd5 = "";

	public java.lang.String localManifestMd5 = "";

	public int localGrayVersionCode = 0;

	public int publishTime = 0;

	public long downloadCount = 0L;

	public byte overwriteChannelid = (byte) 0;

	public int appUpdateTime = 0;

	public int apkUpdateTime = 0;

	public java.lang.String localCutEocdMd5 = "";

	public GameUpdateInfo ()
	{
	}

	public GameUpdateInfo (java.lang.String packageName, java.lang.String appName, java.lang.String signatureMd5,
			int versionCode, PicInfo iconUrl, java.lang.String newFeature, RatingInfo rating, java.lang.String apkMd5,
			java.lang.String apkUrl, long fileSize, java.lang.String diffApkMd5, java.lang.String diffApkUrl,
			long diffFileSize, java.lang.String versionName, long appId, long downCount, int flag, long apkId,
			java.util.ArrayList<ApkDownUrl> apkDownUrl, byte isAdded, byte[] recommendedId,
			java.lang.String suggestReason, int grayVersionCode, java.lang.String hasUpdateInfo, long categoryId,
			java.lang.String signatureMd5Molo, short patchAlgorithm, java.lang.String localVersionName,
			int localVersionCode, java.lang.String localFileListMd5, java.lang.String localManifestMd5,
			int localGrayVersionCode, int publishTime, long downloadCount, byte overwriteChannelid, int appUpdateTime,
			int apkUpdateTime, java.lang.String localCutEocdMd5)
	{
		this.packageName = packageName;
		this.appName = appName;
		this.signatureMd5 = signatureMd5;
		this.versionCode = versionCode;
		this.iconUrl = iconUrl;
		this.newFeature = newFeature;
		this.rating = rating;
		this.apkMd5 = apkMd5;
		this.apkUrl = apkUrl;
		this.fileSize = fileSize;
		this.diffApkMd5 = diffApkMd5;
		this.diffApkUrl = diffApkUrl;
		this.diffFileSize = diffFileSize;
		this.versionName = versionName;
		this.appId = appId;
		this.downCount = downCount;
		this.flag = flag;
		this.apkId = apkId;
		this.apkDownUrl = apkDownUrl;
		this.isAdded = isAdded;
		this.recommendedId = recommendedId;
		this.suggestReason = suggestReason;
		this.grayVersionCode = grayVersionCode;
		this.hasUpdateInfo = hasUpdateInfo;
		this.categoryId = categoryId;
		this.signatureMd5Molo = signatureMd5Molo;
		this.patchAlgorithm = patchAlgorithm;
		this.localVersionName = localVersionName;
		this.localVersionCode = localVersionCode;
		this.localFileListMd5 = localFileListMd5;
		this.localManifestMd5 = localManifestMd5;
		this.localGrayVersionCode = localGrayVersionCode;
		this.publishTime = publishTime;
		this.downloadCount = downloadCount;
		this.overwriteChannelid = overwriteChannelid;
		this.appUpdateTime = appUpdateTime;
		this.apkUpdateTime = apkUpdateTime;
		this.localCutEocdMd5 = localCutEocdMd5;
	}

	/**
	 * Tags 0 to 9 are written unconditionally; from tag 10 on, string, list and byte-array fields
	 * are skipped when null, while numeric fields are always written, zero included.
	 */
	@Override
	public void writeTo (JceOutputStream _os)
	{
		_os.write(packageName, 0);
		_os.write(appName, 1);
		_os.write(signatureMd5, 2);
		_os.write(versionCode, 3);
		_os.write(iconUrl, 4);
		_os.write(newFeature, 5);
		_os.write(rating, 6);
		_os.write(apkMd5, 7);
		_os.write(apkUrl, 8);
		_os.write(fileSize, 9);
		if (null != diffApkMd5) {
			_os.write(diffApkMd5, 10);
		}
		if (null != diffApkUrl) {
			_os.write(diffApkUrl, 11);
		}
		_os.write(diffFileSize, 12);
		if (null != versionName) {
			_os.write(versionName, 13);
		}
		_os.write(appId, 14);
		_os.write(downCount, 15);
		_os.write(flag, 16);
		// The numbering jumps from 16 to 18 and later from 19 to 21; no field here uses 17 or 20,
		// and readFrom skips them the same way.
		_os.write(apkId, 18);
		if (null != apkDownUrl) {
			_os.write(apkDownUrl, 19);
		}
		_os.write(isAdded, 21);
		if (null != recommendedId) {
			_os.write(recommendedId, 22);
		}
		if (null != suggestReason) {
			_os.write(suggestReason, 23);
		}
		_os.write(grayVersionCode, 24);
		if (null != hasUpdateInfo) {
			_os.write(hasUpdateInfo, 25);
		}
		_os.write(categoryId, 26);
		if (null != signatureMd5Molo) {
			_os.write(signatureMd5Molo, 27);
		}
		_os.write(patchAlgorithm, 28);
		if (null != localVersionName) {
			_os.write(localVersionName, 29);
		}
		_os.write(localVersionCode, 30);
		if (null != localFileListMd5) {
			_os.write(localFileListMd5, 31);
		}
		if (null != localManifestMd5) {
			_os.write(localManifestMd5, 32);
		}
		_os.write(localGrayVersionCode, 33);
		_os.write(publishTime, 34);
		_os.write(downloadCount, 35);
		_os.write(overwriteChannelid, 36);
		_os.write(appUpdateTime, 37);
		_os.write(apkUpdateTime, 38);
		if (null != localCutEocdMd5) {
			_os.write(localCutEocdMd5, 39);
		}
	}

	/**
	 * Fields are read in ascending tag order matching writeTo; tags 0 to 9 are required, and each
	 * optional read falls back to the field's current value.
	 */
	@Override
	public void readFrom (JceInputStream _is)
	{
		this.packageName = _is.readString(0, true);

		this.appName = _is.readString(1, true);

		this.signatureMd5 = _is.readString(2, true);

		this.versionCode = (int) _is.read(versionCode, 3, true);

		// cache_iconUrl is a template telling the stream to decode tag 4 as a PicInfo struct, and
		// the decoded value is cast to that type.
		this.iconUrl = (PicInfo) _is.read(cache_iconUrl, 4, true);

		this.newFeature = _is.readString(5, true);

		this.rating = (RatingInfo) _is.read(cache_rating, 6, true);

		this.apkMd5 = _is.readString(7, true);

		this.apkUrl = _is.readString(8, true);

		this.fileSize = (long) _is.read(fileSize, 9, true);

		this.diffApkMd5 = _is.readString(10, false);

		this.diffApkUrl = _is.readString(11, false);

		this.diffFileSize = (long) _is.read(diffFileSize, 12, false);

		this.versionName = _is.readString(13, false);

		this.appId = (long) _is.read(appId, 14, false);

		this.downCount = (long) _is.read(downCount, 15, false);

		this.flag = (int) _is.read(flag, 16, false);

		this.apkId = (long) _is.read(apkId, 18, false);

		// The unchecked cast relies on cache_apkDownUrl holding one ApkDownUrl, which gives the
		// stream the element type for the list in tag 19.
		this.apkDownUrl = (java.util.ArrayList<ApkDownUrl>) _is.read(cache_apkDownUrl, 19, false);

		this.isAdded = (byte) _is.read(isAdded, 21, false);

		// Decoded as a byte array because the template cache_recommendedId is one.
		this.recommendedId = (byte[]) _is.read(cache_recommendedId, 22, false);

		this.suggestReason = _is.readString(23, false);

		this.grayVersionCode = (int) _is.read(grayVersionCode, 24, false);

		this.hasUpdateInfo = _is.readString(25, false);

		this.categoryId = (long) _is.read(categoryId, 26, false);

		this.signatureMd5Molo = _is.readString(27, false);

		this.patchAlgorithm = (short) _is.read(patchAlgorithm, 28, false);

		this.localVersionName = _is.readString(29, false);

		this.localVersionCode = (int) _is.read(localVersionCode, 30, false);

		this.localFileListMd5 = _is.readString(31, false);

		this.localManifestMd5 = _is.readString(32, false);

		this.localGrayVersionCode = (int) _is.read(localGrayVersionCode, 33, false);

		this.publishTime = (int) _is.read(publishTime, 34, false);

		this.downloadCount = (long) _is.read(downloadCount, 35, false);

		this.overwriteChannelid = (byte) _is.read(overwriteChannelid, 36, false);

		this.appUpdateTime = (int) _is.read(appUpdateTime, 37, false);

		this.apkUpdateTime = (int) _is.read(apkUpdateTime, 38, false);

		this.localCutEocdMd5 = _is.readString(39, false);

	}

	/**
	 * Static templates shared by every instance; readFrom passes these two as the struct types for
	 * tags 4 and 6.
	 */
	static PicInfo cache_iconUrl = new PicInfo();

	static RatingInfo cache_rating = new RatingInfo();

	static java.util.ArrayList<ApkDownUrl> cache_apkDownUrl = new java.util.ArrayList<ApkDownUrl>();
	/**
	 * The element type for tag 19 comes from the template's single ApkDownUrl entry, which is why
	 * one entry is added here.
	 */
	static
	{
		ApkDownUrl url = new ApkDownUrl();
		cache_apkDownUrl.add(url);
	}

	static byte[] cache_recommendedId;
	/**
	 * A one-byte array holding zero serves as the byte-array template for tag 22.
	 */
	static
	{
		cache_recommendedId = new byte[1];
		cache_recommendedId[0] = (byte) 0;
	}
}

/*
 * Describes one installed game as a JCE struct so it can be sent in an update check, with writeTo
 * and readFrom mapping each of the twenty fields to a fixed tag from 0 to 19. Both methods must
 * keep the same tag for each field, because the tag number, not the write order, is what pairs a
 * stored value with its field. readFrom requires tags 0 to 2 and treats the rest as optional,
 * passing each field's current value as the fallback. A fresh instance therefore keeps its
 * initializer defaults for any tag the input lacks.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GameInfoForUpdate extends JceStruct
{

	public java.lang.String packageName = "";

	public java.lang.String signatureMd5 = "";

	public int versionCode = 0;

	public java.lang.String manifestMd5 = "";

	public long appId = 0L;

	/**
	 * The only field whose default is not zero or empty, so a fresh instance, or one read from
	 * input without tag 5, carries appType 1.
	 */
	public byte appType = (byte) 1;

	public java.lang.String versionName = "";

	public long launchRecentTime = 0L;

	public long launchTimes = 0L;

	public java.lang.String appName = "";

	public byte actionFlag = (byte) 0;

	public int grayVersionCode = 0;

	public int targetVersionCode = 0;

	public int targetGrayVersionCode = 0;

	public java.lang.String signatureMd5Molo = "";

	public java.lang.String apkMd5 = "";

	public java.lang.String fileListMd5 = "";

	public byte forceFlag = (byte) 0;

	public int appFlag = 0;

	public java.lang.String cutEocdMd5 = "";

	public GameInfoForUpdate ()
	{
	}

	/**
	 * Stores every argument as given, with no checks or copies; writeTo null-checks manifestMd5
	 * and the later strings but writes packageName and signatureMd5 directly.
	 */
	public GameInfoForUpdate (java.lang.String packageName, java.lang.String signatureMd5, int versionCode,
			java.lang.String manifestMd5, long appId, byte appType, java.lang.String versionName, long launchRecentTime,
			long launchTimes, java.lang.String appName, byte actionFlag, int grayVersionCode, int targetVersionCode,
			int targetGrayVersionCode, java.lang.String signatureMd5Molo, java.lang.String apkMd5,
			java.lang.String fileListMd5, byte forceFlag, int appFlag, java.lang.String cutEocdMd5)
	{
		this.packageName = packageName;
		this.signatureMd5 = signatureMd5;
		this.versionCode = versionCode;
		this.manifestMd5 = manifestMd5;
		this.appId = appId;
		this.appType = appType;
		this.versionName = versionName;
		this.launchRecentTime = launchRecentTime;
		this.launchTimes = launchTimes;
		this.appName = appName;
		this.actionFlag = actionFlag;
		this.grayVersionCode = grayVersionCode;
		this.targetVersionCode = targetVersionCode;
		this.targetGrayVersionCode = targetGrayVersionCode;
		this.signatureMd5Molo = signatureMd5Molo;
		this.apkMd5 = apkMd5;
		this.fileListMd5 = fileListMd5;
		this.forceFlag = forceFlag;
		this.appFlag = appFlag;
		this.cutEocdMd5 = cutEocdMd5;
	}

	@Override
	public void writeTo (JceOutputStream _os)
	{
		_os.write(packageName, 0);
		_os.write(signatureMd5, 1);
		_os.write(versionCode, 2);
		// A null optional string is left out of the stream entirely, so the reader sees no tag 3
		// and keeps its own value for manifestMd5.
		if (null != manifestMd5) {
			_os.write(manifestMd5, 3);
		}
		_os.write(appId, 4);
		_os.write(appType, 5);
		if (null != versionName) {
			_os.write(versionName, 6);
		}
		_os.write(launchRecentTime, 7);
		_os.write(launchTimes, 8);
		if (null != appName) {
			_os.write(appName, 9);
		}
		_os.write(actionFlag, 10);
		_os.write(grayVersionCode, 11);
		_os.write(targetVersionCode, 12);
		_os.write(targetGrayVersionCode, 13);
		if (null != signatureMd5Molo) {
			_os.write(signatureMd5Molo, 14);
		}
		if (null != apkMd5) {
			_os.write(apkMd5, 15);
		}
		if (null != fileListMd5) {
			_os.write(fileListMd5, 16);
		}
		_os.write(forceFlag, 17);
		_os.write(appFlag, 18);
		if (null != cutEocdMd5) {
			_os.write(cutEocdMd5, 19);
		}
	}

	@Override
	public void readFrom (JceInputStream _is)
	{
		// Tags 0, 1 and 2 are read as required; the remaining seventeen are optional.
		this.packageName = _is.readString(0, true);

		this.signatureMd5 = _is.readString(1, true);

		this.versionCode = (int) _is.read(versionCode, 2, true);

		this.manifestMd5 = _is.readString(3, false);

		// For optional numbers the field's current value is passed in and comes back unchanged
		// when the tag is missing, then is cast back to the field's type.
		this.appId = (long) _is.read(appId, 4, false);

		this.appType = (byte) _is.read(appType, 5, false);

		this.versionName = _is.readString(6, false);

		this.launchRecentTime = (long) _is.read(launchRecentTime, 7, false);

		this.launchTimes = (long) _is.read(launchTimes, 8, false);

		this.appName = _is.readString(9, false);

		this.actionFlag = (byte) _is.read(actionFlag, 10, false);

		this.grayVersionCode = (int) _is.read(grayVersionCode, 11, false);

		this.targetVersionCode = (int) _is.read(targetVersionCode, 12, false);

		this.targetGrayVersionCode = (int) _is.read(targetGrayVersionCode, 13, false);

		this.signatureMd5Molo = _is.readString(14, false);

		this.apkMd5 = _is.readString(15, false);

		this.fileListMd5 = _is.readString(16, false);

		this.forceFlag = (byte) _is.read(forceFlag, 17, false);

		this.appFlag = (int) _is.read(appFlag, 18, false);

		this.cutEocdMd5 = _is.readString(19, false);

	}
}

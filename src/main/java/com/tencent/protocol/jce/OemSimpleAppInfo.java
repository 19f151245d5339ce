/*
 * Holds a compact app record, including identifiers, names, download URL, version, size, category
 * and rating fields, and converts it to and from JCE tags 0 to 24. Unlike OemADAppDetail, every
 * tag here is optional when read and every non-primitive field is written only when non-null, so
 * any subset of fields round-trips. Primitives are always written, so a reader sees 0, -1 or 0.0
 * values as present rather than missing. The static recommendId template tells readFrom that tag 2
 * holds a byte array.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class OemSimpleAppInfo extends JceStruct {
	static byte cache_recommendId[];
	public String pkgName;
	public String channelId;
	public byte recommendId[];
	/**
	 * Defaults to -1 rather than 0; writeTo always emits it under tag 3, so a fresh object sends
	 * -1 unless the caller sets it.
	 */
	public int source;
	public long appId;
	public long apkId;
	public String appName;
	public String iconUrl;
	public long fileSize;
	public int versionCode;
	public String versionName;
	public String apkUrl;
	public long totalDownloadTimes;
	public String shortDesc;
	public String apkMd5;
	public int minSdkVersion;
	public int parentCategoryID;
	public String signatureMd5;
	public int categoryId;
	public String categoryName;
	/**
	 * A double under tag 20; readFrom's double overload keeps the current value when the tag is
	 * absent, for example 0.0 on a fresh object.
	 */
	public double averageRating;
	public String logoUrl;
	public long publishTime;
	public int realTimeReportFlag;
	public String extData;

	/**
	 * Strings start as "", numbers at 0 or 0.0, source at -1 and recommendId at null, so writeTo
	 * on a fresh object emits every tag except 2.
	 */
	public OemSimpleAppInfo() {
		pkgName = "";
		channelId = "";
		recommendId = null;
		source = -1;
		appId = 0L;
		apkId = 0L;
		appName = "";
		iconUrl = "";
		fileSize = 0L;
		versionCode = 0;
		versionName = "";
		apkUrl = "";
		totalDownloadTimes = 0L;
		shortDesc = "";
		apkMd5 = "";
		minSdkVersion = 0;
		parentCategoryID = 0;
		signatureMd5 = "";
		categoryId = 0;
		categoryName = "";
		averageRating = 0.0D;
		logoUrl = "";
		publishTime = 0L;
		realTimeReportFlag = 0;
		extData = "";
	}

	/**
	 * Defaults are assigned and then overwritten by every argument, so the result is exactly the
	 * arguments; null strings or a null recommendId make writeTo skip those tags.
	 */
	public OemSimpleAppInfo( String pkgName, String channelId, byte recommendId[], int source, long appId, long apkId, String appName, String iconUrl, long fileSize, int versionCode, 
			String versionName, String apkUrl, long totalDownloadTimes, String shortDesc, String apkMd5, int minSdkVersion, int parentCategoryID, String signatureMd5, int categoryId, 
			String categoryName, double averageRating, String logoUrl, long publishTime, int realTimeReportFlag, String extData ) {
		this.pkgName = "";
		this.channelId = "";
		this.recommendId = null;
		this.source = -1;
		this.appId = 0L;
		this.apkId = 0L;
		this.appName = "";
		this.iconUrl = "";
		this.fileSize = 0L;
		this.versionCode = 0;
		this.versionName = "";
		this.apkUrl = "";
		this.totalDownloadTimes = 0L;
		this.shortDesc = "";
		this.apkMd5 = "";
		this.minSdkVersion = 0;
		this.parentCategoryID = 0;
		this.signatureMd5 = "";
		this.categoryId = 0;
		this.categoryName = "";
		this.averageRating = 0.0D;
		this.logoUrl = "";
		this.publishTime = 0L;
		this.realTimeReportFlag = 0;
		this.extData = "";
		this.pkgName = pkgName;
		this.channelId = channelId;
		this.recommendId = recommendId;
		this.source = source;
		this.appId = appId;
		this.apkId = apkId;
		this.appName = appName;
		this.iconUrl = iconUrl;
		this.fileSize = fileSize;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.apkUrl = apkUrl;
		this.totalDownloadTimes = totalDownloadTimes;
		this.shortDesc = shortDesc;
		this.apkMd5 = apkMd5;
		this.minSdkVersion = minSdkVersion;
		this.parentCategoryID = parentCategoryID;
		this.signatureMd5 = signatureMd5;
		this.categoryId = categoryId;
		this.categoryName = categoryName;
		this.averageRating = averageRating;
		this.logoUrl = logoUrl;
		this.publishTime = publishTime;
		this.realTimeReportFlag = realTimeReportFlag;
		this.extData = extData;
	}

	/**
	 * Emits tags in ascending order 0 to 24, matching readFrom's order; a tag number cannot change
	 * without breaking payloads encoded with the old number.
	 */
	public void writeTo( JceOutputStream jceoutputstream ) {
		if ( pkgName != null ) {
			jceoutputstream.write( pkgName, 0 );
		}
		if ( channelId != null ) {
			jceoutputstream.write( channelId, 1 );
		}
		if ( recommendId != null ) {
			jceoutputstream.write( recommendId, 2 );
		}
		jceoutputstream.write( source, 3 );
		jceoutputstream.write( appId, 4 );
		jceoutputstream.write( apkId, 5 );
		if ( appName != null ) {
			jceoutputstream.write( appName, 6 );
		}
		if ( iconUrl != null ) {
			jceoutputstream.write( iconUrl, 7 );
		}
		jceoutputstream.write( fileSize, 8 );
		jceoutputstream.write( versionCode, 9 );
		if ( versionName != null ) {
			jceoutputstream.write( versionName, 10 );
		}
		if ( apkUrl != null ) {
			jceoutputstream.write( apkUrl, 11 );
		}
		jceoutputstream.write( totalDownloadTimes, 12 );
		if ( shortDesc != null ) {
			jceoutputstream.write( shortDesc, 13 );
		}
		if ( apkMd5 != null ) {
			jceoutputstream.write( apkMd5, 14 );
		}
		jceoutputstream.write( minSdkVersion, 15 );
		jceoutputstream.write( parentCategoryID, 16 );
		if ( signatureMd5 != null ) {
			jceoutputstream.write( signatureMd5, 17 );
		}
		jceoutputstream.write( categoryId, 18 );
		if ( categoryName != null ) {
			jceoutputstream.write( categoryName, 19 );
		}
		jceoutputstream.write( averageRating, 20 );
		if ( logoUrl != null ) {
			jceoutputstream.write( logoUrl, 21 );
		}
		jceoutputstream.write( publishTime, 22 );
		jceoutputstream.write( realTimeReportFlag, 23 );
		if ( extData != null ) {
			jceoutputstream.write( extData, 24 );
		}
	}

	/**
	 * Every read is optional. For primitive fields the first argument is returned when the tag is
	 * missing, so a reused object keeps old values for absent tags; for example, reading a payload
	 * without tag 12 after one with totalDownloadTimes 500 leaves 500 in place.
	 */
	public void readFrom( JceInputStream jceinputstream ) {
		pkgName = jceinputstream.readString( 0, false );
		channelId = jceinputstream.readString( 1, false );
		// cache_recommendId only marks the expected type; the decoded bytes come from the stream.
		recommendId = (byte [])jceinputstream.read( cache_recommendId, 2, false );
		source = jceinputstream.read( source, 3, false );
		appId = jceinputstream.read( appId, 4, false );
		apkId = jceinputstream.read( apkId, 5, false );
		appName = jceinputstream.readString( 6, false );
		iconUrl = jceinputstream.readString( 7, false );
		fileSize = jceinputstream.read( fileSize, 8, false );
		versionCode = jceinputstream.read( versionCode, 9, false );
		versionName = jceinputstream.readString( 10, false );
		apkUrl = jceinputstream.readString( 11, false );
		totalDownloadTimes = jceinputstream.read( totalDownloadTimes, 12, false );
		shortDesc = jceinputstream.readString( 13, false );
		apkMd5 = jceinputstream.readString( 14, false );
		minSdkVersion = jceinputstream.read( minSdkVersion, 15, false );
		parentCategoryID = jceinputstream.read( parentCategoryID, 16, false );
		signatureMd5 = jceinputstream.readString( 17, false );
		categoryId = jceinputstream.read( categoryId, 18, false );
		categoryName = jceinputstream.readString( 19, false );
		averageRating = jceinputstream.read( averageRating, 20, false );
		logoUrl = jceinputstream.readString( 21, false );
		publishTime = jceinputstream.read( publishTime, 22, false );
		realTimeReportFlag = jceinputstream.read( realTimeReportFlag, 23, false );
		extData = jceinputstream.readString( 24, false );
	}

	static {
		// A single zero byte is enough for the template; only its array type matters to the read.
		cache_recommendId = new byte[1];
		cache_recommendId[0] = 0;
	}
}

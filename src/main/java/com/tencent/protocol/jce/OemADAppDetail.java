/*
 * Holds an app's package, version, download, permission, screenshot, category and rating data and
 * converts it to and from the tagged JCE binary format. writeTo emits each field under a fixed tag
 * from 0 to 32, and readFrom reads the same tags back, so both methods must keep identical tag
 * numbers for each field. Tags 0 to 21 are required when reading and are written without a null
 * check. Tags 22 to 32 are optional, and their object fields are written only when non-null. The
 * static cache fields are built once, shared by all instances, and serve only as type templates
 * for readFrom.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class OemADAppDetail extends JceStruct {
	/**
	 * Template list with one empty-string element, telling readFrom that tag 8 decodes as a list
	 * of strings; cache_screenshots does the same for tag 9 with one SnapshotsPic.
	 */
	static ArrayList cache_permissions;
	static ArrayList cache_screenshots;
	static byte cache_recommendId[];
	/**
	 * Default RatingInfo used only as the struct template for the optional tag 26.
	 */
	static RatingInfo cache_ratingInfo;
	public String pkgName;
	public String appName;
	public String apkUrl;
	public long fileSize;
	public int versionCode;
	public String versionName;
	public String description;
	public String newFeature;
	public ArrayList<String> permissions;
	public ArrayList<SnapshotsPic> screenshots;
	public long apkId;
	public String authorName;
	public long apkPublishTime;
	public String signatureMd5;
	public String channelId;
	public byte recommendId[];
	/**
	 * Starts at -1 in the no-arg constructor while the other numbers start at 0; tag 16 is
	 * required, so a successful readFrom always replaces it.
	 */
	public int source;
	public String dataAnalysisId;
	public int targetSdkVersion;
	public long appId;
	public String editorIntro;
	public String iconUrl;
	/**
	 * First optional tag: when tag 22 is absent, readFrom passes the current value back as the
	 * default, so a fresh object keeps 0 and a reused one keeps whatever the previous read left.
	 */
	public int minSdkVersion;
	public String apkMD5;
	public long flag;
	public long appDownCount;
	public RatingInfo ratingInfo;
	public int parentCategoryID;
	public String logoUrl;
	public long categoryId;
	public String categoryName;
	public int realTimeReportFlag;
	public String extData;

	/**
	 * Strings start as "", numbers at 0 and source at -1, while permissions, screenshots,
	 * recommendId and ratingInfo start null. The first three sit under required tags that writeTo
	 * passes without a null check, so fill them before writing.
	 */
	public OemADAppDetail() {
		pkgName = "";
		appName = "";
		apkUrl = "";
		fileSize = 0L;
		versionCode = 0;
		versionName = "";
		description = "";
		newFeature = "";
		permissions = null;
		screenshots = null;
		apkId = 0L;
		authorName = "";
		apkPublishTime = 0L;
		signatureMd5 = "";
		channelId = "";
		recommendId = null;
		source = -1;
		dataAnalysisId = "";
		targetSdkVersion = 0;
		appId = 0L;
		editorIntro = "";
		iconUrl = "";
		minSdkVersion = 0;
		apkMD5 = "";
		flag = 0L;
		appDownCount = 0L;
		ratingInfo = null;
		parentCategoryID = 0;
		logoUrl = "";
		categoryId = 0L;
		categoryName = "";
		realTimeReportFlag = 0;
		extData = "";
	}

	/**
	 * Defaults are assigned and then overwritten by every argument, so each field ends up holding
	 * exactly what was passed; a null string stays null instead of becoming "".
	 */
	public OemADAppDetail( String pkgName, String appName, String apkUrl, long fileSize, int versionCode, String versionName, String description, String newFeature, ArrayList<String> permissions, ArrayList<SnapshotsPic> screenshots, long apkId, String authorName, long apkPublishTime, String signatureMd5, String channelId, 
			byte recommendId[], int source, String dataAnalysisId, int targetSdkVersion, long appId, String editorIntro, String iconUrl, int minSdkVersion, String apkMD5, long flag, long appDownCount, 
			RatingInfo ratingInfo, int parentCategoryID, String logoUrl, long categoryId, String categoryName, int realTimeReportFlag, String extData ) {
		this.pkgName = "";
		this.appName = "";
		this.apkUrl = "";
		this.fileSize = 0L;
		this.versionCode = 0;
		this.versionName = "";
		this.description = "";
		this.newFeature = "";
		this.permissions = null;
		this.screenshots = null;
		this.apkId = 0L;
		this.authorName = "";
		this.apkPublishTime = 0L;
		this.signatureMd5 = "";
		this.channelId = "";
		this.recommendId = null;
		this.source = -1;
		this.dataAnalysisId = "";
		this.targetSdkVersion = 0;
		this.appId = 0L;
		this.editorIntro = "";
		this.iconUrl = "";
		this.minSdkVersion = 0;
		this.apkMD5 = "";
		this.flag = 0L;
		this.appDownCount = 0L;
		this.ratingInfo = null;
		this.parentCategoryID = 0;
		this.logoUrl = "";
		this.categoryId = 0L;
		this.categoryName = "";
		this.realTimeReportFlag = 0;
		this.extData = "";
		this.pkgName = pkgName;
		this.appName = appName;
		this.apkUrl = apkUrl;
		this.fileSize = fileSize;
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.description = description;
		this.newFeature = newFeature;
		this.permissions = permissions;
		this.screenshots = screenshots;
		this.apkId = apkId;
		this.authorName = authorName;
		this.apkPublishTime = apkPublishTime;
		this.signatureMd5 = signatureMd5;
		this.channelId = channelId;
		this.recommendId = recommendId;
		this.source = source;
		this.dataAnalysisId = dataAnalysisId;
		this.targetSdkVersion = targetSdkVersion;
		this.appId = appId;
		this.editorIntro = editorIntro;
		this.iconUrl = iconUrl;
		this.minSdkVersion = minSdkVersion;
		this.apkMD5 = apkMD5;
		this.flag = flag;
		this.appDownCount = appDownCount;
		this.ratingInfo = ratingInfo;
		this.parentCategoryID = parentCategoryID;
		this.logoUrl = logoUrl;
		this.categoryId = categoryId;
		this.categoryName = categoryName;
		this.realTimeReportFlag = realTimeReportFlag;
		this.extData = extData;
	}

	/**
	 * Writes in ascending tag order; from tag 23 on, a null object field simply omits its tag,
	 * which readFrom accepts because those tags are optional.
	 */
	public void writeTo( JceOutputStream jceoutputstream ) {
		jceoutputstream.write( pkgName, 0 );
		jceoutputstream.write( appName, 1 );
		jceoutputstream.write( apkUrl, 2 );
		jceoutputstream.write( fileSize, 3 );
		jceoutputstream.write( versionCode, 4 );
		jceoutputstream.write( versionName, 5 );
		jceoutputstream.write( description, 6 );
		jceoutputstream.write( newFeature, 7 );
		jceoutputstream.write( permissions, 8 );
		jceoutputstream.write( screenshots, 9 );
		jceoutputstream.write( apkId, 10 );
		jceoutputstream.write( authorName, 11 );
		jceoutputstream.write( apkPublishTime, 12 );
		jceoutputstream.write( signatureMd5, 13 );
		jceoutputstream.write( channelId, 14 );
		jceoutputstream.write( recommendId, 15 );
		jceoutputstream.write( source, 16 );
		jceoutputstream.write( dataAnalysisId, 17 );
		jceoutputstream.write( targetSdkVersion, 18 );
		jceoutputstream.write( appId, 19 );
		jceoutputstream.write( editorIntro, 20 );
		jceoutputstream.write( iconUrl, 21 );
		jceoutputstream.write( minSdkVersion, 22 );
		if ( apkMD5 != null ) {
			jceoutputstream.write( apkMD5, 23 );
		}
		jceoutputstream.write( flag, 24 );
		jceoutputstream.write( appDownCount, 25 );
		if ( ratingInfo != null ) {
			jceoutputstream.write( ratingInfo, 26 );
		}
		jceoutputstream.write( parentCategoryID, 27 );
		if ( logoUrl != null ) {
			jceoutputstream.write( logoUrl, 28 );
		}
		jceoutputstream.write( categoryId, 29 );
		if ( categoryName != null ) {
			jceoutputstream.write( categoryName, 30 );
		}
		jceoutputstream.write( realTimeReportFlag, 31 );
		if ( extData != null ) {
			jceoutputstream.write( extData, 32 );
		}
	}

	/**
	 * The boolean is the required flag: a payload missing any of tags 0 to 21 fails to decode,
	 * while tags 22 to 32 may be absent. For primitives the first argument is the value returned
	 * when an optional tag is missing.
	 */
	public void readFrom( JceInputStream jceinputstream ) {
		pkgName = jceinputstream.readString( 0, true );
		appName = jceinputstream.readString( 1, true );
		apkUrl = jceinputstream.readString( 2, true );
		fileSize = jceinputstream.read( fileSize, 3, true );
		versionCode = jceinputstream.read( versionCode, 4, true );
		versionName = jceinputstream.readString( 5, true );
		description = jceinputstream.readString( 6, true );
		newFeature = jceinputstream.readString( 7, true );
		// The raw cast is unchecked; the list holds strings only because the template element of
		// cache_permissions is a string.
		permissions = (ArrayList)jceinputstream.read( cache_permissions, 8, true );
		screenshots = (ArrayList)jceinputstream.read( cache_screenshots, 9, true );
		apkId = jceinputstream.read( apkId, 10, true );
		authorName = jceinputstream.readString( 11, true );
		apkPublishTime = jceinputstream.read( apkPublishTime, 12, true );
		signatureMd5 = jceinputstream.readString( 13, true );
		channelId = jceinputstream.readString( 14, true );
		// cache_recommendId only marks the expected byte-array type; the decoded bytes come from
		// the stream.
		recommendId = (byte [])jceinputstream.read( cache_recommendId, 15, true );
		source = jceinputstream.read( source, 16, true );
		dataAnalysisId = jceinputstream.readString( 17, true );
		targetSdkVersion = jceinputstream.read( targetSdkVersion, 18, true );
		appId = jceinputstream.read( appId, 19, true );
		editorIntro = jceinputstream.readString( 20, true );
		iconUrl = jceinputstream.readString( 21, true );
		minSdkVersion = jceinputstream.read( minSdkVersion, 22, false );
		apkMD5 = jceinputstream.readString( 23, false );
		flag = jceinputstream.read( flag, 24, false );
		appDownCount = jceinputstream.read( appDownCount, 25, false );
		ratingInfo = (RatingInfo)jceinputstream.read( cache_ratingInfo, 26, false );
		parentCategoryID = jceinputstream.read( parentCategoryID, 27, false );
		logoUrl = jceinputstream.readString( 28, false );
		categoryId = jceinputstream.read( categoryId, 29, false );
		categoryName = jceinputstream.readString( 30, false );
		realTimeReportFlag = jceinputstream.read( realTimeReportFlag, 31, false );
		extData = jceinputstream.readString( 32, false );
	}

	static {
		// Each template list gets one element because the reader takes the element type from its
		// first entry.
		cache_permissions = new ArrayList();
		cache_permissions.add( "" );
		cache_screenshots = new ArrayList();
		SnapshotsPic snapshotspic = new SnapshotsPic();
		cache_screenshots.add( snapshotspic );
		// A one-byte array is enough to mark the byte-array type; its content has no other use in
		// this class.
		cache_recommendId = new byte[1];
		cache_recommendId[0] = 0;
		cache_ratingInfo = new RatingInfo();
	}
}

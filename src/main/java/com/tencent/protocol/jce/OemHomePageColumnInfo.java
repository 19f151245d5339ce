/*
 * Describes one column as a numeric type plus a name and any of several optional payloads, and
 * converts it to and from JCE format. Only type, under tag 0, is required; writeTo skips every
 * null member, and readFrom accepts any of tags 1 to 6 being absent. The static cache objects are
 * shared templates that tell readFrom which struct or list element type each tag decodes to.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class OemHomePageColumnInfo extends JceStruct {
	/**
	 * Nothing in this class reads these constants; writeTo and readFrom pass type through whatever
	 * its value, and a fresh object holds 0, which matches none of them.
	 */
	public static final int TYPE_GUESS_FAVORITE = 1;
	public static final int TYPE_MATETIAL = 2;
	public static final int TYPE_HOT_SUBJECT = 3;
	public static final int TYPE_UNION_ACTIVITY = 4;
	public static final int TYPE_NEW_GAME_ONLINE = 5;
	static OemSimpleAppInfo cache_appInfo;
	static OemMaterialInfo cache_mateInfo;
	static ArrayList cache_newGameList;
	static OemSubjectInfo cache_subjectInfo;
	static ArrayList cache_activityList;
	public int type;
	public String name;
	public OemSimpleAppInfo appInfo;
	public OemMaterialInfo mateInfo;
	public ArrayList<OemSimpleAppInfo> newGameList;
	public OemSubjectInfo subjectInfo;
	public ArrayList<OemActivityInfo> activityList;

	public OemHomePageColumnInfo() {
		type = 0;
		name = "";
		appInfo = null;
		mateInfo = null;
		newGameList = null;
		subjectInfo = null;
		activityList = null;
	}

	/**
	 * Every field ends as the given argument, so passing null for a payload leaves it null and
	 * writeTo then omits its tag.
	 */
	public OemHomePageColumnInfo( int type, String name, OemSimpleAppInfo appInfo, OemMaterialInfo mateInfo, ArrayList<OemSimpleAppInfo> newGameList, 
			OemSubjectInfo subjectInfo, ArrayList<OemActivityInfo> activityList ) {
		this.type = 0;
		this.name = "";
		this.appInfo = null;
		this.mateInfo = null;
		this.newGameList = null;
		this.subjectInfo = null;
		this.activityList = null;
		this.type = type;
		this.name = name;
		this.appInfo = appInfo;
		this.mateInfo = mateInfo;
		this.newGameList = newGameList;
		this.subjectInfo = subjectInfo;
		this.activityList = activityList;
	}

	public void writeTo( JceOutputStream jceoutputstream ) {
		jceoutputstream.write( type, 0 );
		if ( name != null ) {
			jceoutputstream.write( name, 1 );
		}
		if ( appInfo != null ) {
			jceoutputstream.write( appInfo, 2 );
		}
		if ( mateInfo != null ) {
			jceoutputstream.write( mateInfo, 3 );
		}
		if ( newGameList != null ) {
			jceoutputstream.write( newGameList, 4 );
		}
		if ( subjectInfo != null ) {
			jceoutputstream.write( subjectInfo, 5 );
		}
		if ( activityList != null ) {
			jceoutputstream.write( activityList, 6 );
		}
	}

	public void readFrom( JceInputStream jceinputstream ) {
		type = jceinputstream.read( type, 0, true );
		name = jceinputstream.readString( 1, false );
		appInfo = (OemSimpleAppInfo)jceinputstream.read( cache_appInfo, 2, false );
		mateInfo = (OemMaterialInfo)jceinputstream.read( cache_mateInfo, 3, false );
		newGameList = (ArrayList)jceinputstream.read( cache_newGameList, 4, false );
		subjectInfo = (OemSubjectInfo)jceinputstream.read( cache_subjectInfo, 5, false );
		activityList = (ArrayList)jceinputstream.read( cache_activityList, 6, false );
	}

	static {
		cache_appInfo = new OemSimpleAppInfo();
		cache_mateInfo = new OemMaterialInfo();
		// Template lists each hold one default element because the reader takes the element type
		// from the first entry: newGameList decodes as OemSimpleAppInfo and activityList as
		// OemActivityInfo.
		cache_newGameList = new ArrayList();
		OemSimpleAppInfo oemsimpleappinfo = new OemSimpleAppInfo();
		cache_newGameList.add( oemsimpleappinfo );
		cache_subjectInfo = new OemSubjectInfo();
		cache_activityList = new ArrayList();
		OemActivityInfo oemactivityinfo = new OemActivityInfo();
		cache_activityList.add( oemactivityinfo );
	}
}

/*
 * Holds seven strings plus an int version and a long file size, and converts them to and from JCE
 * tags 0 to 8. Every tag is optional when read, and writeTo omits each null string while always
 * writing version and fileSize.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class OemSelfUpdateInfo extends JceStruct {
	public String appKey;
	public String title;
	public String updateDesc;
	public String pkgUrl;
	public String updateType;
	public int version;
	public long fileSize;
	public String md5;
	public String iconUrl;

	public OemSelfUpdateInfo() {
		appKey = "";
		title = "";
		updateDesc = "";
		pkgUrl = "";
		updateType = "";
		version = 0;
		fileSize = 0L;
		md5 = "";
		iconUrl = "";
	}

	/**
	 * Each field ends as the given argument; passing null for a string means writeTo will leave
	 * its tag out.
	 */
	public OemSelfUpdateInfo( String appKey, String title, String updateDesc, String pkgUrl, String updateType, int version, long fileSize, String md5, String iconUrl ) {
		this.appKey = "";
		this.title = "";
		this.updateDesc = "";
		this.pkgUrl = "";
		this.updateType = "";
		this.version = 0;
		this.fileSize = 0L;
		this.md5 = "";
		this.iconUrl = "";
		this.appKey = appKey;
		this.title = title;
		this.updateDesc = updateDesc;
		this.pkgUrl = pkgUrl;
		this.updateType = updateType;
		this.version = version;
		this.fileSize = fileSize;
		this.md5 = md5;
		this.iconUrl = iconUrl;
	}

	public void writeTo( JceOutputStream jceoutputstream ) {
		if ( appKey != null ) {
			jceoutputstream.write( appKey, 0 );
		}
		if ( title != null ) {
			jceoutputstream.write( title, 1 );
		}
		if ( updateDesc != null ) {
			jceoutputstream.write( updateDesc, 2 );
		}
		if ( pkgUrl != null ) {
			jceoutputstream.write( pkgUrl, 3 );
		}
		if ( updateType != null ) {
			jceoutputstream.write( updateType, 4 );
		}
		// version and fileSize are primitives, so they are always present in the output even when
		// 0.
		jceoutputstream.write( version, 5 );
		jceoutputstream.write( fileSize, 6 );
		if ( md5 != null ) {
			jceoutputstream.write( md5, 7 );
		}
		if ( iconUrl != null ) {
			jceoutputstream.write( iconUrl, 8 );
		}
	}

	public void readFrom( JceInputStream jceinputstream ) {
		appKey = jceinputstream.readString( 0, false );
		title = jceinputstream.readString( 1, false );
		updateDesc = jceinputstream.readString( 2, false );
		pkgUrl = jceinputstream.readString( 3, false );
		updateType = jceinputstream.readString( 4, false );
		// For the two numbers the current value is the default: reading a payload without tag 5
		// into a fresh object leaves version at 0, and into a reused one keeps the earlier
		// version.
		version = jceinputstream.read( version, 5, false );
		fileSize = jceinputstream.read( fileSize, 6, false );
		md5 = jceinputstream.readString( 7, false );
		iconUrl = jceinputstream.readString( 8, false );
	}
}

/*
 * Holds four strings under tags 0 to 3 and converts them to and from JCE format, with every field
 * optional in both directions.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class OemActivityInfo extends JceStruct {
	public String name;
	public String img;
	public String actionUrl;
	public String installPkgName;

	public OemActivityInfo() {
		name = "";
		img = "";
		actionUrl = "";
		installPkgName = "";
	}

	/**
	 * Each field ends as the given argument, so null arguments stay null and are then skipped by
	 * writeTo.
	 */
	public OemActivityInfo( String name, String img, String actionUrl, String installPkgName ) {
		this.name = "";
		this.img = "";
		this.actionUrl = "";
		this.installPkgName = "";
		this.name = name;
		this.img = img;
		this.actionUrl = actionUrl;
		this.installPkgName = installPkgName;
	}

	/**
	 * A null field omits its tag, and readFrom accepts the gap because none of the four tags is
	 * required.
	 */
	public void writeTo( JceOutputStream jceoutputstream ) {
		if ( name != null ) {
			jceoutputstream.write( name, 0 );
		}
		if ( img != null ) {
			jceoutputstream.write( img, 1 );
		}
		if ( actionUrl != null ) {
			jceoutputstream.write( actionUrl, 2 );
		}
		if ( installPkgName != null ) {
			jceoutputstream.write( installPkgName, 3 );
		}
	}

	public void readFrom( JceInputStream jceinputstream ) {
		name = jceinputstream.readString( 0, false );
		img = jceinputstream.readString( 1, false );
		actionUrl = jceinputstream.readString( 2, false );
		installPkgName = jceinputstream.readString( 3, false );
	}
}

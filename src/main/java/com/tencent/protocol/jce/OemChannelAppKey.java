/*
 * Pairs a package name, required under tag 0, with an optional channel id under tag 1 for JCE
 * encoding.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class OemChannelAppKey extends JceStruct {
	public String pkgName;
	public String channelId;

	public OemChannelAppKey() {
		pkgName = "";
		channelId = "";
	}

	public OemChannelAppKey( String pkgName, String channelId ) {
		this.pkgName = "";
		this.channelId = "";
		this.pkgName = pkgName;
		this.channelId = channelId;
	}

	/**
	 * pkgName is written without a null check because readFrom requires tag 0; channelId is left
	 * out when null.
	 */
	public void writeTo( JceOutputStream jceoutputstream ) {
		jceoutputstream.write( pkgName, 0 );
		if ( channelId != null ) {
			jceoutputstream.write( channelId, 1 );
		}
	}

	public void readFrom( JceInputStream jceinputstream ) {
		pkgName = jceinputstream.readString( 0, true );
		channelId = jceinputstream.readString( 1, false );
	}
}

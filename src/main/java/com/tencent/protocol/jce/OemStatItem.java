/*
 * Wraps a numeric type, a list of string records and a flag for JCE encoding; tags 0 and 1 are
 * required when read and tag 2 is optional.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class OemStatItem extends JceStruct {
	static ArrayList cache_records;
	public int type;
	public ArrayList<String> records;
	public boolean isCache;

	public OemStatItem() {
		type = 0;
		records = null;
		// isCache defaults to true, and since tag 2 is optional, a payload without it leaves a
		// fresh object's isCache true.
		isCache = true;
	}

	public OemStatItem( int type, ArrayList<String> records, boolean isCache ) {
		this.type = 0;
		this.records = null;
		this.isCache = true;
		this.type = type;
		this.records = records;
		this.isCache = isCache;
	}

	public void writeTo( JceOutputStream jceoutputstream ) {
		jceoutputstream.write( type, 0 );
		// records is written without a null check, and the no-arg constructor leaves it null, so
		// set it before writeTo.
		jceoutputstream.write( records, 1 );
		jceoutputstream.write( isCache, 2 );
	}

	public void readFrom( JceInputStream jceinputstream ) {
		type = jceinputstream.read( type, 0, true );
		records = (ArrayList)jceinputstream.read( cache_records, 1, true );
		isCache = jceinputstream.read( isCache, 2, false );
	}

	static {
		cache_records = new ArrayList();
		cache_records.add( "" );
	}
}

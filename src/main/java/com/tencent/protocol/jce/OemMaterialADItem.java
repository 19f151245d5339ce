/*
 * Pairs an optional OemMaterialInfo under tag 0 with an optional OemSimpleAppInfo under tag 1 for
 * JCE encoding, writing only non-null members and reading with both tags optional.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class OemMaterialADItem extends JceStruct {
	static OemMaterialInfo cache_materialInfo;
	static OemSimpleAppInfo cache_appInfo;
	public OemMaterialInfo materialInfo;
	public OemSimpleAppInfo appInfo;

	/**
	 * Both members start null, so writeTo on a fresh object writes no fields.
	 */
	public OemMaterialADItem() {
		materialInfo = null;
		appInfo = null;
	}

	public OemMaterialADItem( OemMaterialInfo materialInfo, OemSimpleAppInfo appInfo ) {
		this.materialInfo = null;
		this.appInfo = null;
		this.materialInfo = materialInfo;
		this.appInfo = appInfo;
	}

	public void writeTo( JceOutputStream jceoutputstream ) {
		if ( materialInfo != null ) {
			jceoutputstream.write( materialInfo, 0 );
		}
		if ( appInfo != null ) {
			jceoutputstream.write( appInfo, 1 );
		}
	}

	public void readFrom( JceInputStream jceinputstream ) {
		materialInfo = (OemMaterialInfo)jceinputstream.read( cache_materialInfo, 0, false );
		appInfo = (OemSimpleAppInfo)jceinputstream.read( cache_appInfo, 1, false );
	}

	static {
		// Default instances built once and shared; readFrom uses them only as templates for the
		// struct type under each tag.
		cache_materialInfo = new OemMaterialInfo();
		cache_appInfo = new OemSimpleAppInfo();
	}
}

/*
 * Holds a material type code, an optional text and an optional list of strings, encoded under JCE
 * tags 0 to 2, with every tag optional when read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class OemMaterialInfo extends JceStruct {
	/**
	 * The fresh-object default of materialType is 0, which equals neither constant, and the class
	 * never checks materialType against them.
	 */
	public static final int MATERIAL_TYPE_ONE_PIC = 1;
	public static final int MATERIAL_TYPE_THREE_PIC = 2;
	static ArrayList cache_adPic;
	public int materialType;
	public String adText;
	public ArrayList<String> adPic;

	public OemMaterialInfo() {
		materialType = 0;
		adText = "";
		adPic = null;
	}

	public OemMaterialInfo( int materialType, String adText, ArrayList<String> adPic ) {
		this.materialType = 0;
		this.adText = "";
		this.adPic = null;
		this.materialType = materialType;
		this.adText = adText;
		this.adPic = adPic;
	}

	public void writeTo( JceOutputStream jceoutputstream ) {
		jceoutputstream.write( materialType, 0 );
		if ( adText != null ) {
			jceoutputstream.write( adText, 1 );
		}
		if ( adPic != null ) {
			jceoutputstream.write( adPic, 2 );
		}
	}

	public void readFrom( JceInputStream jceinputstream ) {
		materialType = jceinputstream.read( materialType, 0, false );
		adText = jceinputstream.readString( 1, false );
		adPic = (ArrayList)jceinputstream.read( cache_adPic, 2, false );
	}

	static {
		// One empty string gives the template list its element type, so tag 2 decodes as a list of
		// strings.
		cache_adPic = new ArrayList();
		cache_adPic.add( "" );
	}
}

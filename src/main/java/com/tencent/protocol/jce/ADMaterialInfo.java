/*
 * Carries one ad's material as a tagged JCE record: an int type under tag 0, text under tag 1 and
 * a list of picture strings under tag 2. writeTo emits these tags in that order, and readFrom
 * reads the same tags back, none of them required.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ADMaterialInfo extends JceStruct{

    public int materialType = 0; 
    public String adText = "";  
    public ArrayList<String> adPic = null;     
    public ADMaterialInfo() {
    }
    
    public ADMaterialInfo(int materialType, String adText, ArrayList<String> adPic) {
        this.materialType = materialType;
        this.adText = adText;
        this.adPic = adPic;
    }


    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(materialType, 0);
        if (null != adText)
            jceOutputStream.write(adText, 1);
        if (null != adPic)
            jceOutputStream.write(adPic, 2);
    }
    
    /**
     * Prototype for decoding tag 2; its single empty string tells the reader that the list holds
     * strings, and it is not itself returned as data.
     */
    static ArrayList<String> cache_adPic = new ArrayList<String>();
    static {
        cache_adPic.add("");
    }

    public void readFrom(JceInputStream jceInputStream) {
        materialType = jceInputStream.read(materialType, 0, false);
        adText = jceInputStream.readString(1, false);
        adPic = (ArrayList<String>)jceInputStream.read(cache_adPic, 2, false);
    }
}

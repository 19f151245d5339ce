/*
 * Represents an app tag as JCE tags 0 to 6, none of them required on read: ids, names, a score,
 * titles, a level byte and an icon. writeTo and readFrom must keep the same tag number for each
 * field, because the tag, not the field order, is what links the two sides.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class AppTagInfo extends JceStruct {
	public String tagId = ""; 
	public String tagName = ""; 
	public int score = 0; 
	public String title = ""; 
	public String subTitle = ""; 
	public byte tagLevel = 0; 
	public String tagIcon = ""; 


    public AppTagInfo() {
    }
    
    public AppTagInfo(String tagId, String tagName, int score, String title, String subTitle, byte tagLevel, String tagIcon) {
        this.tagId = tagId;
        this.tagName = tagName;
        this.score = score;
        this.title = title;
        this.subTitle = subTitle;
        this.tagLevel = tagLevel;
        this.tagIcon = tagIcon;
    }


    public void writeTo(JceOutputStream jceOutputStream) {
        if (null != tagId)
            jceOutputStream.write(tagId, 0);
        if (null != tagName)
            jceOutputStream.write(tagName, 1);
        jceOutputStream.write(score, 2);
        if (null != title)
            jceOutputStream.write(title, 3);
        if (null != subTitle)
            jceOutputStream.write(subTitle, 4);
        // Because tagLevel is declared as a byte, the byte overload of write is chosen here.
        // readFrom passes the same byte field as its default, so both sides agree on the type of
        // tag 5.
        jceOutputStream.write(tagLevel, 5);
        if (null != tagIcon)
            jceOutputStream.write(tagIcon, 6);
    }


    public void readFrom(JceInputStream jceInputStream) {
    	tagId = jceInputStream.readString(0, false);
    	tagName = jceInputStream.readString(1, false);
        score = jceInputStream.read(score, 2, false);
    	title = jceInputStream.readString(3, false);
    	subTitle = jceInputStream.readString(4, false);
        tagLevel = jceInputStream.read(tagLevel, 5, false);
    	tagIcon = jceInputStream.readString(6, false);
    }
}

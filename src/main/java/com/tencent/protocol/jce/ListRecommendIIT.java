/*
 * Holds an image list and a description string, both optional under tags 0 and 1. writeTo leaves
 * out null fields, and readFrom decodes the list through a string-element template built on the
 * first read and shared by all instances.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ListRecommendIIT extends JceStruct {
    static ArrayList<String> cache_imgList;
    public String desc = "";
    public ArrayList<String> imgList = null;

    public ListRecommendIIT() {
    }

    public ListRecommendIIT(ArrayList<String> imgList, String desc) {
        this.imgList = imgList;
        this.desc = desc;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // Each field is written only when non-null, so a default instance, whose imgList is null,
        // writes just desc.
        if (this.imgList != null) {
            jceOutputStream.write(this.imgList, 0);
        }
        if (this.desc != null) {
            jceOutputStream.write(this.desc, 1);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        if (cache_imgList == null) {
            // The reader takes the element type of a list from its first entry
            cache_imgList = new ArrayList();
            cache_imgList.add("");
        }
        this.imgList = (ArrayList) jceInputStream.read(cache_imgList, 0, false);
        this.desc = jceInputStream.readString(1, false);
    }
}

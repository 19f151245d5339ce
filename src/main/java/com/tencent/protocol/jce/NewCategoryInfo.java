/*
 * Holds one category record of two strings and three ints. Every field is written unconditionally
 * and required on read under tags 0 to 4.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class NewCategoryInfo extends JceStruct {
    public int categoryId = 0;
    public String categoryName = "";
    public String iconUrl = "";
    public int parentId = 0;
    public int reqType = 0;

    public NewCategoryInfo() {
    }

    public NewCategoryInfo(int categoryId, String categoryName, int parentId, String iconUrl, int reqType) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.parentId = parentId;
        this.iconUrl = iconUrl;
        this.reqType = reqType;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.categoryId, 0);
        // The strings have no null check here, which matches the required reads, so a stream
        // missing any tag fails to decode.
        jceOutputStream.write(this.categoryName, 1);
        jceOutputStream.write(this.parentId, 2);
        jceOutputStream.write(this.iconUrl, 3);
        jceOutputStream.write(this.reqType, 4);
    }

    public void readFrom(JceInputStream jceInputStream) {
        // A missing tag makes the read fail, so senders must supply all five fields.
        this.categoryId = jceInputStream.read(this.categoryId, 0, true);
        this.categoryName = jceInputStream.readString(1, true);
        this.parentId = jceInputStream.read(this.parentId, 2, true);
        this.iconUrl = jceInputStream.readString(3, true);
        this.reqType = jceInputStream.read(this.reqType, 4, true);
    }
}

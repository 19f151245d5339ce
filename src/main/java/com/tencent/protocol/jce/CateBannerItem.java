/*
 * Banner entry made of a column name, icon address, numeric column id and key word, encoded and
 * decoded under JCE tags 0 to 3. Only columnName (tag 0) is required when reading; the other three
 * tags may be absent.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class CateBannerItem extends JceStruct
{

    public CateBannerItem()
    {
        columnName = "";
        iconUrl = "";
        columnId = 0;
        keyWord = "";
    }

    public CateBannerItem(String columnName, String iconUrl, int columnId, String keyWord)
    {
        this.columnName = "";
        this.iconUrl = "";
        this.columnId = 0;
        this.keyWord = "";
        this.columnName = columnName;
        this.iconUrl = iconUrl;
        this.columnId = columnId;
        this.keyWord = keyWord;
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(columnName, 0);
        // The string fields at tags 1 and 3 are written only when non-null, so a missing one
        // produces no tag instead of a value.
        if (iconUrl != null)
        {
            jceoutputstream.write(iconUrl, 1);
        }
        jceoutputstream.write(columnId, 2);
        if (keyWord != null)
        {
            jceoutputstream.write(keyWord, 3);
        }
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        columnName = jceinputstream.readString(0, true);
        iconUrl = jceinputstream.readString(1, false);
        // If tag 2 is absent, columnId keeps its current value, which is 0 on a new object.
        columnId = jceinputstream.read(columnId, 2, false);
        keyWord = jceinputstream.readString(3, false);
    }

    public String columnName;
    public String iconUrl;
    public int columnId;
    public String keyWord;
}

/*
 * Holds a byte id, a title, a context text and a double weight under JCE tags 0 to 3. readFrom
 * treats every tag as optional, so any of them may be missing from the stream.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ContextItem extends JceStruct
{

    public ContextItem()
    {
        id = 0;
        title = "";
        context = "";
        weight = 0.0D;
    }

    public ContextItem(byte id, String title, String context, double weight)
    {
        this.id = 0;
        this.title = "";
        this.context = "";
        this.weight = 0.0D;
        this.id = id;
        this.title = title;
        this.context = context;
        this.weight = weight;
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(id, 0);
        if (title != null)
        {
            jceoutputstream.write(title, 1);
        }
        if (context != null)
        {
            jceoutputstream.write(context, 2);
        }
        // weight is always written, while the two strings are written only when non-null.
        jceoutputstream.write(weight, 3);
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        // Because every read is optional, an empty stream leaves the object unchanged. The numeric
        // fields keep their values and the strings get whatever readString returns for an absent
        // tag.
        id = jceinputstream.read(id, 0, false);
        title = jceinputstream.readString(1, false);
        context = jceinputstream.readString(2, false);
        weight = jceinputstream.read(weight, 3, false);
    }

    public byte id;
    public String title;
    public String context;
    public double weight;
}

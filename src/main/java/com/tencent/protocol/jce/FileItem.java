/*
 * Holds a single file name, written under JCE tag 0 and read back as a required string, so
 * decoding fails when tag 0 is missing.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class FileItem extends JceStruct
{

    public FileItem()
    {
        fileName = "";
    }

    public FileItem(String fileName)
    {
        this.fileName = "";
        this.fileName = fileName;
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(fileName, 0);
    }

    public void readFrom(JceInputStream jceinputstream)
    {
        fileName = jceinputstream.readString(0, true);
    }

    public String fileName;
}

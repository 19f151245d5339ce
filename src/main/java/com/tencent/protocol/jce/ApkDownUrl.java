/*
 * Describes where to download a package as JCE tags 0 to 6: a type byte, a list of urls, a host
 * map and diff file details. writeTo and readFrom use the same tag numbers, and tags 0 and 1 are
 * the only ones readFrom requires. The remaining tags fall back to the current field values when
 * read, and their reference fields are skipped on write when null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class ApkDownUrl extends JceStruct {
    public byte type = 0; 
    public ArrayList<String> urlList = null;     
    public Map<String, String> hostMap = null; 
    public String diffApkMd5 = ""; 
    public String diffApkUrl = ""; 
    public long diffFileSize = 0L; 
    public byte isUsedProactiveUpdate = 0;
    public ApkDownUrl() {
    }
    
    public ApkDownUrl(byte type, ArrayList<String> urlList, Map<String, String> hostMap, String diffApkMd5, String diffApkUrl, long diffFileSize, byte isUsedProactiveUpdate) {
        this.type = type;
        this.urlList = urlList;
        this.hostMap = hostMap;
        this.diffApkMd5 = diffApkMd5;
        this.diffApkUrl = diffApkUrl;
        this.diffFileSize = diffFileSize;
        this.isUsedProactiveUpdate = isUsedProactiveUpdate;
    }


    public void writeTo(JceOutputStream JceOutputStream) {
        JceOutputStream.write(type, 0);
        // Written without a null check, matching readFrom, which treats tag 1 as required.
        JceOutputStream.write(urlList, 1);
        if (null != hostMap)
            JceOutputStream.write(hostMap, 2);
        if (null != diffApkMd5)
            JceOutputStream.write(diffApkMd5, 3);
        if (null != diffApkUrl)
            JceOutputStream.write(diffApkUrl, 4);
        JceOutputStream.write(diffFileSize, 5);
        JceOutputStream.write(isUsedProactiveUpdate, 6);
    }

    /**
     * Read prototypes whose placeholder entries give the reader the element types, a string list
     * and a string-to-string map, rather than data.
     */
    static ArrayList<String> cache_urlList = new ArrayList<String>();
    static Map<String, String> cache_hostMap = new HashMap<String, String>();
    static {
        cache_urlList.add("");
        cache_hostMap.put("", "");
    }

    public void readFrom(JceInputStream JceInputStream) {
        type = JceInputStream.read(type, 0, true);
        urlList = (ArrayList<String>)JceInputStream.read(cache_urlList, 1, true);
        hostMap = (Map<String, String>)JceInputStream.read(cache_hostMap, 2, false);
        diffApkMd5 = JceInputStream.readString(3, false);
        diffApkUrl = JceInputStream.readString(4, false);
        // Passing the current value means a stream without tag 5 leaves diffFileSize as it was,
        // which is 0 on a new object.
        diffFileSize = JceInputStream.read(diffFileSize, 5, false);
        isUsedProactiveUpdate = JceInputStream.read(isUsedProactiveUpdate, 6, false);
    }
}

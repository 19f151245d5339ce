/*
 * Describes one item in a search result list: an int type, a package name, a list of package
 * names, a download-rate text and top and bottom description texts. These are encoded as JCE tags
 * 0 to 5. Only type is required when reading. writeTo skips any null string or list, so a field
 * read back as absent can be written again without adding that tag.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class SearchRspItem extends JceStruct {
    /**
     * Decode template for tag 3: its one empty-string element, added in the static block, tells
     * the decoder the list holds strings.
     */
    static ArrayList<String> cache_pkgNameList = new ArrayList();
    public String bottomDesc;
    public String downloadRateDesc;
    public String pkgName;
    public ArrayList<String> pkgNameList;
    public String topDesc;
    public int type;

    static {
        cache_pkgNameList.add("");
    }

    public SearchRspItem() {
        this.type = 0;
        this.pkgName = "";
        this.downloadRateDesc = "";
        this.pkgNameList = null;
        this.topDesc = "";
        this.bottomDesc = "";
    }

    public SearchRspItem(int type, String pkgName, String downloadRateDesc, ArrayList<String> pkgNameList, String topDesc, String bottomDesc) {
        this.type = 0;
        this.pkgName = "";
        this.downloadRateDesc = "";
        this.pkgNameList = null;
        this.topDesc = "";
        this.bottomDesc = "";
        this.type = type;
        this.pkgName = pkgName;
        this.downloadRateDesc = downloadRateDesc;
        this.pkgNameList = pkgNameList;
        this.topDesc = topDesc;
        this.bottomDesc = bottomDesc;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        // A null string field leaves its tag off the wire instead of writing an empty value, so
        // the receiver sees the field as absent.
        if (this.pkgName != null) {
            jceOutputStream.write(this.pkgName, 1);
        }
        if (this.downloadRateDesc != null) {
            jceOutputStream.write(this.downloadRateDesc, 2);
        }
        if (this.pkgNameList != null) {
            jceOutputStream.write(this.pkgNameList, 3);
        }
        if (this.topDesc != null) {
            jceOutputStream.write(this.topDesc, 4);
        }
        if (this.bottomDesc != null) {
            jceOutputStream.write(this.bottomDesc, 5);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Tag 0 must be present. The optional readString calls return null when their tag is
        // missing, which replaces the "" defaults set by the constructor.
        this.type = jceInputStream.read(this.type, 0, true);
        this.pkgName = jceInputStream.readString(1, false);
        this.downloadRateDesc = jceInputStream.readString(2, false);
        this.pkgNameList = (ArrayList) jceInputStream.read(cache_pkgNameList, 3, false);
        this.topDesc = jceInputStream.readString(4, false);
        this.bottomDesc = jceInputStream.readString(5, false);
    }
}

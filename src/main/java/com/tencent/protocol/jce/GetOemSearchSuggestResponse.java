/*
 * Response with search suggestions: ret (0), a list of keyword strings (1), style (2), name (3)
 * and a list of OemSimpleAppInfo entries (4). Tags 0 to 2 are required on read, while tags 3 and 4
 * are optional. On write, appList is the only field skipped when null.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetOemSearchSuggestResponse extends JceStruct {
    /**
     * Sample list holding one empty string, added in the static block, so tag 1 decodes as a list
     * of strings.
     */
    static ArrayList<String> cache_keywords = new ArrayList<>();
    /**
     * Sample list with one OemSimpleAppInfo that fixes the element type for tag 4.
     */
    static ArrayList<OemSimpleAppInfo> cache_appList;
    public ArrayList<OemSimpleAppInfo> appList = null;
    public String name = "";
    public int ret = 0;
    public ArrayList<String> keywords = null;
    public int style = 0;

    public GetOemSearchSuggestResponse() {
    }

    public GetOemSearchSuggestResponse(int ret, ArrayList<String> keywords, int style, String name, ArrayList<OemSimpleAppInfo> appList) {
        this.ret = ret;
        this.keywords = keywords;
        this.style = style;
        this.name = name;
        this.appList = appList;
    }

    public void writeTo(JceOutputStream jceoutputstream) {
        jceoutputstream.write(this.ret, 0);
        jceoutputstream.write(this.keywords, 1);
        jceoutputstream.write(this.style, 2);
        jceoutputstream.write(this.name, 3);
        if (this.appList != null) {
            jceoutputstream.write(this.appList, 4);
        }
    }

    public void readFrom(JceInputStream jceinputstream) {
        this.ret = jceinputstream.read(this.ret, 0, true);
        this.keywords = (ArrayList) jceinputstream.read(cache_keywords, 1, true);
        this.style = jceinputstream.read(this.style, 2, true);
        this.name = jceinputstream.readString(3, false);
        this.appList = (ArrayList) jceinputstream.read(cache_appList, 4, false);
    }

    static {
        cache_keywords.add("");
        cache_appList = new ArrayList<>();
        cache_appList.add(new OemSimpleAppInfo());
    }
}

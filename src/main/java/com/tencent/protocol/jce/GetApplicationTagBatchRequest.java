/*
 * Requests tags for a batch of apps, sending their package names as a single JCE list at tag 0.
 * Unlike most structs here, the list is written without a null check and read as required, so a
 * message lacking tag 0 fails to decode.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetApplicationTagBatchRequest extends JceStruct {
    /**
     * Template holding one empty string, which tells the decoder that the list elements are
     * strings.
     */
    static ArrayList<String> cache_pkgNameList;

    static {
        cache_pkgNameList = new ArrayList<String>();
        String pkgName = "";
        cache_pkgNameList.add(pkgName);
    }

    public ArrayList<String> pkgNameList = null;

    public GetApplicationTagBatchRequest() {
    }

    public GetApplicationTagBatchRequest(ArrayList<String> pkgNameListValue) {
        this.pkgNameList = pkgNameListValue;
    }

    public void writeTo(JceOutputStream outputStream) {
        // Written unconditionally, so callers set pkgNameList before serializing.
        outputStream.write(this.pkgNameList, 0);
    }

    public void readFrom(JceInputStream inputStream) {
        this.pkgNameList = ((ArrayList) inputStream.read(cache_pkgNameList, 0, true));
    }
}

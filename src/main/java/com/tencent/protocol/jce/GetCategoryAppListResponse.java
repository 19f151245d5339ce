/*
 * Replies to a category page with a return code, apps, a continuation token and a boolean
 * more-pages flag under tags 0 to 3. All four fields are written unconditionally and read as
 * required. The static templates give the decoder the list element type and mark tag 2 as bytes.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetCategoryAppListResponse extends JceStruct {
    static ArrayList<SimpleGameAppInfo> cache_appList;

    static {
        cache_appList = new ArrayList<SimpleGameAppInfo>();
        SimpleGameAppInfo appInfo = new SimpleGameAppInfo();
        cache_appList.add(appInfo);
    }

    static byte[] cache_contextData;

    static {
        cache_contextData = new byte[1];
        cache_contextData[0] = 0;
    }

    public int ret = 0;
    public ArrayList<SimpleGameAppInfo> appList = null;
    public byte[] contextData = null;
    /**
     * hasNext is a boolean that starts true, so a new, unfilled instance reports that more pages
     * exist.
     */
    public boolean hasNext = true;

    public GetCategoryAppListResponse() {
    }

    public GetCategoryAppListResponse(int retValue, ArrayList<SimpleGameAppInfo> appListValue, byte[] contextDataValue, boolean hasNextValue) {
        this.ret = retValue;
        this.appList = appListValue;
        this.contextData = contextDataValue;
        this.hasNext = hasNextValue;
    }

    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.ret, 0);
        // appList and contextData are written without null checks, so both must be set before
        // writeTo.
        outputStream.write(this.appList, 1);
        outputStream.write(this.contextData, 2);
        outputStream.write(this.hasNext, 3);
    }

    public void readFrom(JceInputStream inputStream) {
        this.ret = inputStream.read(this.ret, 0, true);
        this.appList = ((ArrayList) inputStream.read(cache_appList, 1, true));
        this.contextData = ((byte[]) inputStream.read(cache_contextData, 2, true));
        // The required flag makes a missing tag 3 fail decoding instead of keeping the true
        // default.
        this.hasNext = inputStream.read(this.hasNext, 3, true);
    }
}

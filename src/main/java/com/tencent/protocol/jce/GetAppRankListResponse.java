/*
 * Replies with one ranking page: a return code, a more-pages flag, app entries, the token for the
 * next page and the ranking's sub-categories, under JCE tags 0 to 4. writeTo always writes the two
 * integers and writes the three containers only when they are non-null. readFrom reads all five
 * tags as optional and relies on the static templates to give the decoder each element type.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * 响应列表
 */
public final class GetAppRankListResponse extends JceStruct {
    /**
     * Each static template below matches one container field. A single default element or byte is
     * enough for the decoder to learn the type.
     */
    static ArrayList<SimpleGameAppInfo> cache_appList;

    static {
        cache_appList = new ArrayList<SimpleGameAppInfo>();
        SimpleGameAppInfo appInfo = new SimpleGameAppInfo();
        cache_appList.add(appInfo);
    }

    static byte[] cache_pageContext;

    static {
        cache_pageContext = new byte[1];
        cache_pageContext[0] = 0;
    }

    static ArrayList<NewCategoryInfo> cache_categoryList;

    static {
        cache_categoryList = new ArrayList<NewCategoryInfo>();
        NewCategoryInfo categoryInfo = new NewCategoryInfo();
        cache_categoryList.add(categoryInfo);
    }

    /**
     * 返回码
     */
    public int ret = 0;
    /**
     * 是否有下一页
     */
    public int hasNext = 0;
    /**
     * 排行列表
     */
    public ArrayList<SimpleGameAppInfo> appList = null;
    /**
     * 下一页翻页参数
     */
    public byte[] pageContext = null;
    /**
     * 排行榜子类
     */
    public ArrayList<NewCategoryInfo> categoryList = null;

    public GetAppRankListResponse() {
    }

    public GetAppRankListResponse(int retValue, int hasNextValue, ArrayList<SimpleGameAppInfo> appListValue, byte[] pageContextValue, ArrayList<NewCategoryInfo> categoryListValue) {
        this.ret = retValue;
        this.hasNext = hasNextValue;
        this.appList = appListValue;
        this.pageContext = pageContextValue;
        this.categoryList = categoryListValue;
    }

    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.ret, 0);
        // hasNext is an int here and is encoded as a JCE integer, not a boolean.
        outputStream.write(this.hasNext, 1);
        // Null containers are skipped, so their tags can be absent on the wire, and readFrom
        // accepts that because it reads them as optional.
        if (this.appList != null)
            outputStream.write(this.appList, 2);
        if (this.pageContext != null)
            outputStream.write(this.pageContext, 3);
        if (this.categoryList != null)
            outputStream.write(this.categoryList, 4);
    }

    public void readFrom(JceInputStream inputStream) {
        this.ret = inputStream.read(this.ret, 0, false);
        this.hasNext = inputStream.read(this.hasNext, 1, false);
        // Tags are read in the same ascending order they were written: 2 for apps, 3 for the
        // token, 4 for categories.
        this.appList = ((ArrayList) inputStream.read(cache_appList, 2, false));
        this.pageContext = ((byte[]) inputStream.read(cache_pageContext, 3, false));
        this.categoryList = ((ArrayList) inputStream.read(cache_categoryList, 4, false));
    }
}

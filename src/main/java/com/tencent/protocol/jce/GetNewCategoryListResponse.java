/*
 * Carries a status, a list of NewCategoryInfo, a map from int keys to lists of NewCategoryInfo,
 * and a list of CateBannerItem, serialized under JCE tags 0 to 3. Tags 0 and 1 are required on
 * read. The map and the banner list are optional and are written only when non-null. The static
 * templates, built once at class load, tell the stream the element, key and value types of each
 * container.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class GetNewCategoryListResponse extends JceStruct
{
    static ArrayList<NewCategoryInfo> cache_categoryList;
    static Map<Integer, ArrayList<NewCategoryInfo>> cache_categoryMap;
    static ArrayList<CateBannerItem> cache_bannerItemList;
    public int ret = 0;
    public ArrayList<NewCategoryInfo> categoryList = null;
    public Map<Integer, ArrayList<NewCategoryInfo>> categoryMap = null;
    public ArrayList<CateBannerItem> bannerItemList = null;

    static
    {
        cache_categoryList = new ArrayList();
        cache_categoryList.add(new NewCategoryInfo());
        // The map template needs one entry so the stream can see both the Integer key type and the
        // list value type. That list's single NewCategoryInfo in turn gives the element type.
        cache_categoryMap = new HashMap();
        ArrayList mapValueList = new ArrayList();
        mapValueList.add(new NewCategoryInfo());
        cache_categoryMap.put(Integer.valueOf(0), mapValueList);
        cache_bannerItemList = new ArrayList();
        cache_bannerItemList.add(new CateBannerItem());
    }

    public GetNewCategoryListResponse()
    {
    }

    public GetNewCategoryListResponse(int ret, ArrayList<NewCategoryInfo> categoryList, Map<Integer, ArrayList<NewCategoryInfo>> categoryMap, ArrayList<CateBannerItem> bannerItemList)
    {
        this.ret = ret;
        this.categoryList = categoryList;
        this.categoryMap = categoryMap;
        this.bannerItemList = bannerItemList;
    }

    public void writeTo(JceOutputStream outputStream)
    {
        outputStream.write(this.ret, 0);
        outputStream.write(this.categoryList, 1);
        if (this.categoryMap != null)
            outputStream.write(this.categoryMap, 2);
        if (this.bannerItemList != null)
            outputStream.write(this.bannerItemList, 3);
    }

    public void readFrom(JceInputStream inputStream)
    {
        this.ret = inputStream.read(this.ret, 0, true);
        this.categoryList = ((ArrayList)inputStream.read(cache_categoryList, 1, true));
        this.categoryMap = ((Map)inputStream.read(cache_categoryMap, 2, false));
        this.bannerItemList = ((ArrayList)inputStream.read(cache_bannerItemList, 3, false));
    }
}

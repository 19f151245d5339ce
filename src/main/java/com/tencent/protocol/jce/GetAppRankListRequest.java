/*
 * Requests one page of a ranking, carrying a scene id, a category id, a page size and an opaque
 * paging token, under JCE tags 0 to 3. The three numbers are always written, and the token is
 * written only when it is set. readFrom treats every tag as optional and keeps the current value
 * when a numeric tag is absent.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * 请求列表
 */
public final class GetAppRankListRequest extends JceStruct {

    /**
     * One-byte template that tells the decoder tag 3 holds a byte array. Its content never becomes
     * data.
     */
    static byte[] cache_pageContext = new byte[1];

    static {
        cache_pageContext[0] = 0;
    }

    /**
     * 场景id
     */
    public long sceneId = 0L;
    /**
     * 类别id
     */
    public long categoryId = 0L;
    /**
     * 单页大小
     */
    public int pageSize = 0;
    /**
     * 翻页参数
     */
    public byte[] pageContext = null;

    public GetAppRankListRequest() {
    }

    public GetAppRankListRequest(long sceneIdValue, long categoryIdValue, int pageSizeValue, byte[] pageContextValue) {
        this.sceneId = sceneIdValue;
        this.categoryId = categoryIdValue;
        this.pageSize = pageSizeValue;
        this.pageContext = pageContextValue;
    }

    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.sceneId, 0);
        outputStream.write(this.categoryId, 1);
        outputStream.write(this.pageSize, 2);
        // A null token omits tag 3 entirely instead of writing an empty array.
        if (this.pageContext != null)
            outputStream.write(this.pageContext, 3);
    }

    public void readFrom(JceInputStream inputStream) {
        this.sceneId = inputStream.read(this.sceneId, 0, false);
        this.categoryId = inputStream.read(this.categoryId, 1, false);
        this.pageSize = inputStream.read(this.pageSize, 2, false);
        // The template only selects the byte-array decoding path; the field receives whatever the
        // decoder returns for tag 3.
        this.pageContext = ((byte[]) inputStream.read(cache_pageContext, 3, false));
    }
}

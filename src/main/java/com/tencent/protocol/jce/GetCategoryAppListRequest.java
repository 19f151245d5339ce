/*
 * Requests a page of apps in a category, with the category id, a token, the page size, a request
 * type and a parent id under tags 0 to 4. Every field is written unconditionally and read as
 * required, so a message missing any of the five tags fails to decode. This is stricter than the
 * optional reads of the ranking requests.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class GetCategoryAppListRequest extends JceStruct {
    /**
     * One-byte template marking tag 1 as a byte array.
     */
    static byte[] cache_contextData;

    static {
        cache_contextData = new byte[1];
        cache_contextData[0] = 0;
    }

    public int categoryId = 0;
    public byte[] contextData = null;
    public int pageSize = 0;
    public int reqType = 0;
    public int parentId = 0;

    public GetCategoryAppListRequest() {
    }

    public GetCategoryAppListRequest(int categoryIdValue, byte[] contextDataValue, int pageSizeValue, int reqTypeValue, int parentIdValue) {
        this.categoryId = categoryIdValue;
        this.contextData = contextDataValue;
        this.pageSize = pageSizeValue;
        this.reqType = reqTypeValue;
        this.parentId = parentIdValue;
    }

    public void writeTo(JceOutputStream outputStream) {
        outputStream.write(this.categoryId, 0);
        // The token is written without a null check, so callers set contextData before
        // serializing.
        outputStream.write(this.contextData, 1);
        outputStream.write(this.pageSize, 2);
        outputStream.write(this.reqType, 3);
        outputStream.write(this.parentId, 4);
    }

    public void readFrom(JceInputStream inputStream) {
        // Because the required flag is true, the current values passed in here only satisfy the
        // read signature; a missing tag fails instead of falling back.
        this.categoryId = inputStream.read(this.categoryId, 0, true);
        this.contextData = ((byte[]) inputStream.read(cache_contextData, 1, true));
        this.pageSize = inputStream.read(this.pageSize, 2, true);
        this.reqType = inputStream.read(this.reqType, 3, true);
        this.parentId = inputStream.read(this.parentId, 4, true);
    }
}

/*
 * An inclusive byte span of a file with the MD5 its bytes are expected to have. fromBean drops
 * configs that lack an MD5, and toString gives "start,end;" for report strings.
 */
package com.tencent.download.detect;

import android.text.TextUtils;

import com.tencent.download.config.bean.RangeConfig;

public class FileRange {

    public long startPos = -1;

    public long endPos = -1;

    public String md5;

    public FileRange(long startPos, long endPos, String md5) {
        super();
        this.startPos = startPos;
        this.endPos = endPos;
        this.md5 = md5;
    }

    public static FileRange fromBean(RangeConfig bean) {
        if (bean == null) {
            return null;
        }
        // A range without a digest cannot be checked, so it is not built.
        if (TextUtils.isEmpty(bean.md5)) {
            return null;
        }
        return new FileRange(bean.startPos,bean.endPos,bean.md5);
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(startPos).append(",").append(endPos).append(";");
        return sb.toString();
    }
}

/*
 * Helpers that build a statistics snapshot and keys. fromContext copies getWidth and getHeight
 * from a DeviceInfo context into an STInfoSnapshot. joinKey and appendSlot build underscore-joined
 * identifiers that fall back to "-1" for missing parts.
 */
package com.tencent.basemodule.st.wsd.helper;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.basemodule.info.DeviceInfo;
import com.tencent.basemodule.st.wsd.model.STInfoSnapshot;

/**
 * 统计模型辅助类。主要辅助创建统计模型实例。
 * 
 */
public class StatModelHelper {



    /**
     * Returns null for a null context or one that is not a DeviceInfo. scene takes getWidth() and
     * sourceScene takes getHeight(). slotId is stored only when it is non-empty, so null or ""
     * leaves the snapshot's default.
     */
    public static STInfoSnapshot fromContext(Context context, String slotId) {
        STInfoSnapshot snapshot = null;
        if (context != null && context instanceof DeviceInfo) {
            snapshot = new STInfoSnapshot();
            snapshot.scene = ((DeviceInfo) context).getWidth();
            snapshot.sourceScene = ((DeviceInfo) context).getHeight();
            if (!TextUtils.isEmpty(slotId)) {
                snapshot.slotId = slotId;
            }
        }
        return snapshot;
    }

    /**
     * key为空或为"-1"时返回"-1"，否则返回 key_slotId
     */
    public static String joinKey(String key, String slotId) {
        // Example: joinKey("12", "3") gives "12_3", while joinKey("-1", "3") and joinKey(null,
        // "3") both give "-1". A null slotId is joined as the text "null", giving "12_null".
        if (TextUtils.isEmpty(key) || key.equalsIgnoreCase("-1")) {
            return "-1";
        }
        return key + "_" + slotId;
    }
    
    /**
     * 在cookie的第一个"|"之前（没有则在末尾）插入 _slot
     */
    public static String appendSlot(String cookie, String slot) {
        String result = null;
        if(TextUtils.isEmpty(cookie)) {
            return "-1_-1_-1";
        }
        // A cookie with no "_" gets "_-1" before the slot is added. For example, "10" with no slot
        // becomes "10_-1" and then "10_-1_-1".
        if(!cookie.contains("_")) {
            cookie += "_-1";
        }
        if (TextUtils.isEmpty(slot)) {
            slot = "-1";
        }
        StringBuffer sb = new StringBuffer(cookie);
        // The slot goes just before the first "|" only when that bar is past index 0. For example,
        // "10_20|x" with slot "5" becomes "10_20_5|x", while a cookie that starts with "|" takes
        // the slot at its end.
        if(cookie.indexOf("|") > 0) {
            sb.insert(cookie.indexOf("|"), "_" + slot);
        } else {
            sb.append("_" + slot);
        }
        result = sb.toString();
        return result;
    }
    
    

}

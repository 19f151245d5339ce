/*
 * Turns server card items into display-ready cards for newly released apps, one per item that
 * carries app data. fromCardData copies each item's picture, description and praise percentage,
 * and converts its app info into an app model. formatTime turns the item's update timestamp into a
 * month-day label, or a fixed "latest update" label when that label matches today's.
 */
package com.tencent.appstore.card;

import android.text.TextUtils;

import com.tencent.appstore.module.ModelConverter;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.util.DateUtils;
import com.tencent.protocol.jce.CGoodNewAppCardItemData;

import java.util.ArrayList;
import java.util.List;

public class GoodNewAppCard {
    public SimpleAppModel appModel;
    public String updateTime;
    public String pictureUrl;
    public String description;
    public String praiseText;

    public static List<GoodNewAppCard> fromCardData(List<CGoodNewAppCardItemData> cardItemDataList) {
        List<GoodNewAppCard> cardDataList = new ArrayList<>();
        // A null or empty input gives an empty list, never null.
        if (cardItemDataList != null && cardItemDataList.size() != 0) {
            for (CGoodNewAppCardItemData itemData : cardItemDataList) {
                GoodNewAppCard data;
                // Items without goodnewappData are skipped, so the result can be shorter than the
                // input.
                if (itemData.goodnewappData != null) {
                    data = new GoodNewAppCard();
                    // The timestamp arrives in seconds and is scaled to milliseconds, e.g.
                    // 1700000000 becomes 1700000000000.
                    data.updateTime = formatTime(itemData.goodnewappData.update_timestamp*1000L);
                    data.appModel = ModelConverter.gameAppInfoToAppModel(itemData.appInfo);
                    data.pictureUrl = itemData.goodnewappData.picture_url1;
                    // Falls back to the banner image when the first picture URL is null or empty.
                    if (TextUtils.isEmpty(data.pictureUrl)) {
                        data.pictureUrl = itemData.goodnewappData.banner_url;
                    }
                    data.description = itemData.goodnewappData.app_desc;
                    // A praise value of 95 yields "好评95%".
                    data.praiseText = "好评"+itemData.goodnewappData.praise+"%";
                    cardDataList.add(data);
                }
            }
        }
        return cardDataList;
    }

    private static String formatTime(long timestamp) {
        String today = DateUtils.formatMonthDay(System.currentTimeMillis());
        final String timeStr = DateUtils.formatMonthDay(timestamp);
        // Compares only the formatted month-day strings, so any time on the current day counts as
        // today.
        boolean isToday = TextUtils.equals(today, timeStr);
        if (isToday) {
            return "最新更新";
        } else {
            return timeStr;
        }
    }
}

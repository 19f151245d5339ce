/*
 * Carries one recommendation entry for the JCE wire format: writeTo emits each field under a fixed
 * numeric tag, and readFrom reads the same tags back, so both methods must keep the same tag
 * numbers and types. Tags 0 and 1 are required on read. The nested structs and lists at tags 2, 3,
 * 4 and 7 are decoded through static templates that are built on the first read and shared by all
 * instances.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class ListRecommend extends JceStruct {
    /**
     * Static templates tell the reader which type to decode for tags 2, 3, 4 and 7, while the
     * decoded results go into the instance fields below.
     */
    static ArrayList<AppTagInfo> cache_appTagInfoList;
    static ListRecommendIIT cache_listRecommendIIT;
    static ArrayList<RecommendIT> cache_listRecommendITIT;
    static ListRecommendTop cache_listRecommendtop;
    public String actionUrl = "";
    public ArrayList<AppTagInfo> appTagInfoList = null;
    public ListRecommendIIT listRecommendIIT = null;
    public ArrayList<RecommendIT> listRecommendITIT = null;
    public ListRecommendTop listRecommendtop = null;
    public byte majorImageType = (byte) 0;
    public int recommendType = 0;
    public byte type = (byte) 0;

    public ListRecommend() {
    }

    public ListRecommend(byte type, byte majorImageType, ListRecommendIIT listRecommendIIT, ArrayList<RecommendIT> listRecommendITIT, ListRecommendTop listRecommendtop, int recommendType, String actionUrl, ArrayList<AppTagInfo> appTagInfoList) {
        this.type = type;
        this.majorImageType = majorImageType;
        this.listRecommendIIT = listRecommendIIT;
        this.listRecommendITIT = listRecommendITIT;
        this.listRecommendtop = listRecommendtop;
        this.recommendType = recommendType;
        this.actionUrl = actionUrl;
        this.appTagInfoList = appTagInfoList;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        // type and majorImageType are primitives, so they are always written, which matches the
        // required reads of tags 0 and 1.
        jceOutputStream.write(this.type, 0);
        jceOutputStream.write(this.majorImageType, 1);
        // A null reference is skipped and its tag is left out of the stream. readFrom treats tags
        // 2 to 7 as optional, so such a stream still decodes.
        if (this.listRecommendIIT != null) {
            jceOutputStream.write(this.listRecommendIIT, 2);
        }
        if (this.listRecommendITIT != null) {
            jceOutputStream.write(this.listRecommendITIT, 3);
        }
        if (this.listRecommendtop != null) {
            jceOutputStream.write(this.listRecommendtop, 4);
        }
        jceOutputStream.write(this.recommendType, 5);
        if (this.actionUrl != null) {
            jceOutputStream.write(this.actionUrl, 6);
        }
        if (this.appTagInfoList != null) {
            jceOutputStream.write(this.appTagInfoList, 7);
        }
    }

    public void readFrom(JceInputStream jceInputStream) {
        // Tags 0 and 1 are read with required set to true, so a stream that lacks either makes the
        // read fail.
        this.type = jceInputStream.read(this.type, 0, true);
        this.majorImageType = jceInputStream.read(this.majorImageType, 1, true);
        // Each template is created once. Every later readFrom on any instance reuses it.
        if (cache_listRecommendIIT == null) {
            cache_listRecommendIIT = new ListRecommendIIT();
        }
        this.listRecommendIIT = (ListRecommendIIT) jceInputStream.read(cache_listRecommendIIT, 2, false);
        if (cache_listRecommendITIT == null) {
            // The reader takes the element type of a list from its first entry
            cache_listRecommendITIT = new ArrayList();
            cache_listRecommendITIT.add(new RecommendIT());
        }
        this.listRecommendITIT = (ArrayList) jceInputStream.read(cache_listRecommendITIT, 3, false);
        if (cache_listRecommendtop == null) {
            cache_listRecommendtop = new ListRecommendTop();
        }
        this.listRecommendtop = (ListRecommendTop) jceInputStream.read(cache_listRecommendtop, 4, false);
        // recommendType is optional. When tag 5 is absent, the current value passed in is kept, so
        // a fresh object stays at 0.
        this.recommendType = jceInputStream.read(this.recommendType, 5, false);
        this.actionUrl = jceInputStream.readString(6, false);
        if (cache_appTagInfoList == null) {
            cache_appTagInfoList = new ArrayList();
            cache_appTagInfoList.add(new AppTagInfo());
        }
        this.appTagInfoList = (ArrayList) jceInputStream.read(cache_appTagInfoList, 7, false);
    }
}

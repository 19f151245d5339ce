/*
 * Holds two optional nested structs at tags 0 and 1. Each is written only when non-null, and
 * readFrom decodes each using the type of its static prototype and casts it back.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * One card of the good-new-apps list: the app and its card data.
 */
public final class CGoodNewAppCardItemData extends JceStruct {
    /**
     * These shared prototypes only tell the reader which struct type to decode at tags 0 and 1.
     */
    static OemSimpleAppInfo cache_appInfo = new OemSimpleAppInfo();
    static CGoodNewAppData cache_goodnewappData = new CGoodNewAppData();

    /**
     * Both default to null, so a default instance writes neither tag.
     */
    public OemSimpleAppInfo appInfo = null;
    public CGoodNewAppData goodnewappData = null;

    public CGoodNewAppCardItemData() {
    }

    public CGoodNewAppCardItemData(OemSimpleAppInfo appInfo, CGoodNewAppData goodnewappData) {
        this.appInfo = appInfo;
        this.goodnewappData = goodnewappData;
    }

    public void writeTo(JceOutputStream os) {
        if (appInfo != null) {
            os.write(appInfo, 0);
        }
        if (goodnewappData != null) {
            os.write(goodnewappData, 1);
        }
    }

    public void readFrom(JceInputStream is) {
        appInfo = (OemSimpleAppInfo) is.read(cache_appInfo, 0, false);
        goodnewappData = (CGoodNewAppData) is.read(cache_goodnewappData, 1, false);
    }
}

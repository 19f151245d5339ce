/*
 * Holds a short version at tag 0, which is always written, and a list of SettingInfo at tag 1,
 * which is skipped when null. Both are optional when read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

/**
 * Flexible settings pushed in a RspHead: a version and the SettingInfo items (type 1 is a flexSettingInfo).
 */
public final class FlexPushInfo extends JceStruct {
    /**
     * A one-element prototype list: its single SettingInfo tells the reader the element type to
     * decode for tag 1.
     */
    static ArrayList<SettingInfo> cache_SettingInfo;
    static {
        cache_SettingInfo = new ArrayList<SettingInfo>();
        cache_SettingInfo.add(new SettingInfo());
    }

    public short version = 0;
    public ArrayList<SettingInfo> SettingInfo = null;

    public FlexPushInfo() {
    }

    public FlexPushInfo(short version, ArrayList<SettingInfo> SettingInfo) {
        this.version = version;
        this.SettingInfo = SettingInfo;
    }

    public void writeTo(JceOutputStream os) {
        os.write(version, 0);
        if (SettingInfo != null) {
            os.write(SettingInfo, 1);
        }
    }

    public void readFrom(JceInputStream is) {
        version = is.read(version, 0, false);
        // The cast is unchecked. The element type of the decoded list comes from the prototype's
        // entry.
        SettingInfo = (ArrayList<SettingInfo>) is.read(cache_SettingInfo, 1, false);
    }
}

/*
 * Response under tags 0 to 2: a return code, a list of SettingItem and a long server timestamp.
 * The first two are required on read and the timestamp is optional. writeTo emits all three tags
 * with no null check on the list.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class GetSettingResponse extends JceStruct {
    /**
     * One-element prototype that tells the decoder tag 1 holds SettingItem structs.
     */
    static ArrayList<SettingItem> cache_settingList;
    public int ret;
    public long serverTimestamp;
    public ArrayList<SettingItem> settingList;

    static {
        cache_settingList = new ArrayList<>();
        cache_settingList.add(new SettingItem());
    }

    public GetSettingResponse() {
        this.ret = 0;
        this.settingList = null;
        this.serverTimestamp = 0;
    }

    public GetSettingResponse(int ret, ArrayList<SettingItem> settingList, long serverTimestamp) {
        this.ret = 0;
        this.settingList = null;
        this.serverTimestamp = 0;
        this.ret = ret;
        this.settingList = settingList;
        this.serverTimestamp = serverTimestamp;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.ret, 0);
        jceOutputStream.write(this.settingList, 1);
        jceOutputStream.write(this.serverTimestamp, 2);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.ret = jceInputStream.read(this.ret, 0, true);
        this.settingList = (ArrayList) jceInputStream.read(cache_settingList, 1, true);
        // If the peer leaves out tag 2, the timestamp keeps its current value, 0 on a fresh
        // instance. A decoded 0 can therefore mean either "absent" or a real zero.
        this.serverTimestamp = jceInputStream.read(this.serverTimestamp, 2, false);
    }
}

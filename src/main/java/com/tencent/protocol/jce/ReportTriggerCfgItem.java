/*
 * Encodes one trigger rule for a network type: netType at tag 0, then three ints (triggerNum,
 * triggerInternal and timerInternal) at tags 1 to 3. All four are written unconditionally.
 * readFrom reads each one as optional and keeps the current value when a tag is missing, so a
 * partial encoding still yields a complete, zero-filled instance.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * When logs of a level are sent on a network type.
 */
public final class ReportTriggerCfgItem extends JceStruct {
    public byte netType = 0;
    public int triggerNum = 0;
    public int triggerInternal = 0;
    public int timerInternal = 0;

    public ReportTriggerCfgItem() {
    }

    public ReportTriggerCfgItem(byte netType, int triggerNum, int triggerInternal, int timerInternal) {
        this.netType = netType;
        this.triggerNum = triggerNum;
        this.triggerInternal = triggerInternal;
        this.timerInternal = timerInternal;
    }

    public void writeTo(JceOutputStream os) {
        os.write(netType, 0);
        os.write(triggerNum, 1);
        os.write(triggerInternal, 2);
        os.write(timerInternal, 3);
    }

    public void readFrom(JceInputStream is) {
        netType = is.read(netType, 0, false);
        triggerNum = is.read(triggerNum, 1, false);
        triggerInternal = is.read(triggerInternal, 2, false);
        timerInternal = is.read(timerInternal, 3, false);
    }
}

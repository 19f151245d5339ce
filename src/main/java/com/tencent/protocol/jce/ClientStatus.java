/*
 * Carries three client-state numbers, action, hasActivity and lastBackgroundTime, under JCE tags
 * 0, 1 and 2. writeTo always emits all three and readFrom requires all three, so a stream missing
 * any of them fails to decode.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ClientStatus extends JceStruct
{

    public ClientStatus()
    {
        action = 0;
        hasActivity = 0;
        lastBackgroundTime = 0L;
    }

    public ClientStatus(int action, int hasActivity, long lastBackgroundTime)
    {
        this.action = 0;
        this.hasActivity = 0;
        this.lastBackgroundTime = 0L;
        this.action = action;
        this.hasActivity = hasActivity;
        this.lastBackgroundTime = lastBackgroundTime;
    }

    public void writeTo(JceOutputStream jceoutputstream)
    {
        jceoutputstream.write(action, 0);
        jceoutputstream.write(hasActivity, 1);
        jceoutputstream.write(lastBackgroundTime, 2);
    }

    /**
     * Each read passes the field's current value as its default. Since all three reads are
     * required, that default never replaces the decoded value.
     */
    public void readFrom(JceInputStream jceinputstream)
    {
        action = jceinputstream.read(action, 0, true);
        hasActivity = jceinputstream.read(hasActivity, 1, true);
        lastBackgroundTime = jceinputstream.read(lastBackgroundTime, 2, true);
    }

    public int action;
    public int hasActivity;
    public long lastBackgroundTime;
}

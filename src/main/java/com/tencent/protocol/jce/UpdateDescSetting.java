/*
 * Wraps a single int, updateHintGap, as a JCE struct on tag 0.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Setting type 4: the gap between update hints.
 */
public final class UpdateDescSetting extends JceStruct {
    public int updateHintGap = 0;

    public UpdateDescSetting() {
    }

    public UpdateDescSetting(int updateHintGap) {
        this.updateHintGap = updateHintGap;
    }

    public void writeTo(JceOutputStream os) {
        os.write(updateHintGap, 0);
    }

    public void readFrom(JceInputStream is) {
        // The tag is optional, and the current value, 0 on a fresh instance, is kept when the
        // stream lacks it.
        updateHintGap = is.read(updateHintGap, 0, false);
    }
}

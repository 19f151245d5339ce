/*
 * Pairs a one-byte type with an opaque byte-array setting as JCE tags 0 and 1, and both are
 * required when reading.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SettingInfo extends JceStruct {
    static byte[] cache_setting = new byte[1];
    public byte[] setting;
    public byte type;

    static {
        cache_setting[0] = 0;
    }

    public SettingInfo() {
        this.type = 0;
        this.setting = null;
    }

    public SettingInfo(byte type, byte[] setting) {
        this.type = 0;
        this.setting = null;
        this.type = type;
        this.setting = setting;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        // setting is written without a null check, matching readFrom, which requires tag 1.
        jceOutputStream.write(this.setting, 1);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, true);
        // cache_setting only supplies the byte-array type for decoding.
        this.setting = (byte[]) jceInputStream.read(cache_setting, 1, true);
    }
}

/*
 * Pairs an int type with an opaque byte-array configuration as JCE tags 0 and 1. Both tags are
 * required when reading, and both are written unconditionally.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class SettingItem extends JceStruct {
    /**
     * Decode template for tag 1, shared by all instances; its single zero byte exists only to give
     * the decoder the byte-array type.
     */
    static byte[] cache_configuration = new byte[1];
    public byte[] configuration;
    public int type;

    static {
        cache_configuration[0] = 0;
    }

    public SettingItem() {
        this.type = 0;
        this.configuration = null;
    }

    public SettingItem(int type, byte[] configuration) {
        this.type = 0;
        this.configuration = null;
        this.type = type;
        this.configuration = configuration;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        jceOutputStream.write(this.configuration, 1);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, true);
        // If either tag is missing, the required reads make decoding fail.
        this.configuration = (byte[]) jceInputStream.read(cache_configuration, 1, true);
    }
}

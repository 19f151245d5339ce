/*
 * Holds a single int result at tag 0, which is always written and required when read.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Answer to AuthRequest; ret 0 is success.
 */
public final class AuthResponse extends JceStruct {
    /**
     * The default of 0 is the success value, so a default-built response reports success.
     */
    public int ret = 0;

    public AuthResponse() {
    }

    public AuthResponse(int ret) {
        this.ret = ret;
    }

    public void writeTo(JceOutputStream os) {
        os.write(ret, 0);
    }

    public void readFrom(JceInputStream is) {
        ret = is.read(ret, 0, true);
    }
}

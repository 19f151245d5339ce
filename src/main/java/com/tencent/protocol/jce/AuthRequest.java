/*
 * Carries a certificate byte array at tag 0 and an int check result at tag 1. On reading, tag 0 is
 * required and tag 1 is optional.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Command 200: opens a session.
 */
public final class AuthRequest extends JceStruct {
    /**
     * This one-byte array is only a prototype telling readFrom to decode tag 0 as a byte array.
     */
    static byte[] cache_certData = new byte[1];

    public byte[] certData = null;
    public int simulatorCheckResult = 0;

    public AuthRequest() {
    }

    public AuthRequest(byte[] certData, int simulatorCheckResult) {
        this.certData = certData;
        this.simulatorCheckResult = simulatorCheckResult;
    }

    public void writeTo(JceOutputStream os) {
        os.write(certData, 0);
        os.write(simulatorCheckResult, 1);
    }

    public void readFrom(JceInputStream is) {
        certData = (byte[]) is.read(cache_certData, 0, true);
        // If tag 1 is absent, the field keeps its current value, which is 0 by default.
        simulatorCheckResult = is.read(simulatorCheckResult, 1, false);
    }
}

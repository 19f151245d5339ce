/*
 * Carries a device's CPU, memory and ROM description as a JCE struct, with strings on tags 0 and 5
 * to 8 and numbers on tags 1 to 4. writeTo and readFrom pair each field with one tag, and both
 * sides must keep that pairing.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Hardware and ROM of the device.
 */
public final class TerminalExtra extends JceStruct {
    public String cpuName = "";
    public int cpuCoresNum = 0;
    public int cpuMaxFreq = 0;
    public int cpuMinFreq = 0;
    public long ramTotalSize = 0L;
    public String romName = "";
    public String romVersion = "";
    public String fingerprint = "";
    public String abiList = "";

    public TerminalExtra() {
    }

    public TerminalExtra(String cpuName, int cpuCoresNum, int cpuMaxFreq, int cpuMinFreq, long ramTotalSize, String romName, String romVersion, String fingerprint, String abiList) {
        this.cpuName = cpuName;
        this.cpuCoresNum = cpuCoresNum;
        this.cpuMaxFreq = cpuMaxFreq;
        this.cpuMinFreq = cpuMinFreq;
        this.ramTotalSize = ramTotalSize;
        this.romName = romName;
        this.romVersion = romVersion;
        this.fingerprint = fingerprint;
        this.abiList = abiList;
    }

    public void writeTo(JceOutputStream os) {
        if (cpuName != null) {
            os.write(cpuName, 0);
        }
        // The int and long fields are always written, even when 0, because primitives cannot be
        // null; only the string fields can drop out of the output.
        os.write(cpuCoresNum, 1);
        os.write(cpuMaxFreq, 2);
        os.write(cpuMinFreq, 3);
        os.write(ramTotalSize, 4);
        if (romName != null) {
            os.write(romName, 5);
        }
        if (romVersion != null) {
            os.write(romVersion, 6);
        }
        if (fingerprint != null) {
            os.write(fingerprint, 7);
        }
        if (abiList != null) {
            os.write(abiList, 8);
        }
    }

    public void readFrom(JceInputStream is) {
        cpuName = is.readString(0, false);
        // The current field value is passed in as the fallback, so a missing optional tag leaves
        // the field as it was, which is 0 on a fresh instance; ramTotalSize is read as a long, so
        // sizes beyond the int range survive the round trip.
        cpuCoresNum = is.read(cpuCoresNum, 1, false);
        cpuMaxFreq = is.read(cpuMaxFreq, 2, false);
        cpuMinFreq = is.read(cpuMinFreq, 3, false);
        ramTotalSize = is.read(ramTotalSize, 4, false);
        romName = is.readString(5, false);
        romVersion = is.readString(6, false);
        fingerprint = is.readString(7, false);
        abiList = is.readString(8, false);
    }
}

/*
 * Encodes the reporter's account type as an int at tag 0 and the user id string at tag 1. The
 * string is left out when null, and both tags are optional when reading.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * Who reports a stat.
 */
public final class Reporter extends JceStruct {
    public int accountType = 0;
    public String userId = "";

    public Reporter() {
    }

    public Reporter(int accountType, String userId) {
        this.accountType = accountType;
        this.userId = userId;
    }

    public void writeTo(JceOutputStream os) {
        os.write(accountType, 0);
        if (userId != null) {
            os.write(userId, 1);
        }
    }

    public void readFrom(JceInputStream is) {
        accountType = is.read(accountType, 0, false);
        userId = is.readString(1, false);
    }
}

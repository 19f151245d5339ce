/*
 * Record of an int type, a list of IPDataAddress entries and a long expiration time under tags 0
 * to 2. Type and list are required on read; the expiration time is optional. writeTo emits all
 * three tags with no null check on the list.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class IPData extends JceStruct {
    /**
     * One-element prototype that tells the decoder tag 1 holds IPDataAddress structs.
     */
    static ArrayList<IPDataAddress> cache_addrList;
    static int cache_type;
    public ArrayList<IPDataAddress> addrList;
    public long expirationTime;
    public int type;

    static {
        cache_type = 0;
        cache_addrList = new ArrayList<>();
        cache_addrList.add(new IPDataAddress());
    }

    public IPData() {
        this.type = 0;
        this.addrList = null;
        this.expirationTime = 0;
    }

    public IPData(int type, ArrayList<IPDataAddress> addrList, long expirationTime) {
        this.type = 0;
        this.addrList = null;
        this.expirationTime = 0;
        this.type = type;
        this.addrList = addrList;
        this.expirationTime = expirationTime;
    }

    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.type, 0);
        jceOutputStream.write(this.addrList, 1);
        jceOutputStream.write(this.expirationTime, 2);
    }

    public void readFrom(JceInputStream jceInputStream) {
        this.type = jceInputStream.read(this.type, 0, true);
        // This read is required, so a message without an address list under tag 1 is rejected.
        this.addrList = (ArrayList) jceInputStream.read(cache_addrList, 1, true);
        // A missing tag 2 leaves expirationTime at its current value, 0 on a fresh instance. The
        // code does not tell that case apart from an explicit 0.
        this.expirationTime = jceInputStream.read(this.expirationTime, 2, false);
    }
}

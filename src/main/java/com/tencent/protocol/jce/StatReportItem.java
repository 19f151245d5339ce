/*
 * Wraps one serialized statistics payload as a JCE struct with a type byte, a protocol version,
 * the raw data bytes and a log-type byte. writeTo emits tags 0 to 3, skipping the data when null,
 * and readFrom decodes them in the same order.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class StatReportItem extends JceStruct {

    public byte type = 0;

    /**
     * 协议版本号
     */
    public long version = 1L;

    public byte data[] = null;

    /**
     * 0日志，1上报
     */
    public byte logType = 0;

    public StatReportItem() {
        super();
    }

    public StatReportItem(byte type, long version, byte[] data, byte logType) {
        super();
        this.type = type;
        this.version = version;
        this.data = data;
        this.logType = logType;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.type, 0);
        _os.write(this.version, 1);
        // A null payload omits tag 2, leaving only the three primitive tags.
        if (null != this.data) {
            _os.write(this.data, 2);
        }
        _os.write(this.logType, 3);
    }

    /**
     * One-byte sample telling the stream to decode tag 2 as a byte array.
     */
    static byte dataCache[] = new byte[1];

    static {
        dataCache[0] = 0;
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.type = _is.read(this.type, 0, false);
        this.version = _is.read(this.version, 1, false);
        this.data = (byte[]) _is.read(dataCache, 2, false);
        this.logType = _is.read(this.logType, 3, false);
    }
}

/*
 * Records one API call for statistics as a JCE struct: command id, start and end times, URL,
 * client IP, result code, raw extra bytes, network details, the list of command ids involved, and
 * sampling, cache, embedded-IP and Wi-Fi values. writeTo emits tags 0 to 16 in field order,
 * skipping null references, and readFrom reads them back in the same order. The static cache
 * objects exist only as type samples that readFrom hands to the stream for the array and list
 * tags.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class StatApiInvoking extends JceStruct {

    public int cmdId = 0;

    public long startTime = 0L;

    public long endtime = 0L;

    public String url = "";

    public String clientIp = "";

    public short code = 0;

    /**
     * Null by default, so tag 6 is left out of the encoding unless a byte array is set.
     */
    public byte extraData[] = null;

    public String networkOperator = "";

    public int networkType = 0;

    public byte isWap = 0;

    /**
     * net type from NetStatusUtil.TYPE_MOBILE NetStatusUtil.TYPE_WIFI
     */
    public byte netType = 0;

    /**
     * 接口流程
     */
    public ArrayList<Integer> cmdList = null;

    /**
     * 是否抽样
     */
    public int isSample = 0;

    /**
     * cache code
     */
    public int isCache = 0;

    /**
     * http dns 解析
     */
    public byte isEmbedIp = -1;

    /**
     * Defaults of -1 here and in wifispeed and isEmbedIp differ from the 0 used elsewhere, and
     * they remain after readFrom when tags 14 to 16 are absent.
     */
    public int wifilevel = -1;

    public int wifispeed = -1;

    public StatApiInvoking() {
        super();
    }

    /**
     * Assigns each of the 17 arguments to the field of the same name; the array and list
     * references are stored as given, not copied.
     */
    public StatApiInvoking(int cmdId, long startTime, long endtime, String url, String clientIp, short code,
            byte[] extraData, String networkOperator, int networkType, byte isWap, byte netType,
            ArrayList<Integer> cmdList, int isSample, int isCache, byte isEmbedIp, int wifilevel, int wifispeed) {
        super();
        this.cmdId = cmdId;
        this.startTime = startTime;
        this.endtime = endtime;
        this.url = url;
        this.clientIp = clientIp;
        this.code = code;
        this.extraData = extraData;
        this.networkOperator = networkOperator;
        this.networkType = networkType;
        this.isWap = isWap;
        this.netType = netType;
        this.cmdList = cmdList;
        this.isSample = isSample;
        this.isCache = isCache;
        this.isEmbedIp = isEmbedIp;
        this.wifilevel = wifilevel;
        this.wifispeed = wifispeed;
    }

    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.cmdId, 0);
        _os.write(this.startTime, 1);
        _os.write(this.endtime, 2);
        // Only the four reference fields (url, clientIp, extraData, networkOperator) and cmdList
        // are null-checked; every primitive tag is always written.
        if (null != this.url) {
            _os.write(this.url, 3);
        }
        if (null != this.clientIp) {
            _os.write(this.clientIp, 4);
        }
        _os.write(this.code, 5);
        if (null != this.extraData) {
            _os.write(extraData, 6);
        }
        if (null != this.networkOperator) {
            _os.write(this.networkOperator, 7);
        }
        _os.write(this.networkType, 8);
        _os.write(this.isWap, 9);
        _os.write(this.netType, 10);
        if (null != this.cmdList) {
            _os.write(this.cmdList, 11);
        }
        _os.write(this.isSample, 12);
        _os.write(this.isCache, 13);
        _os.write(this.isEmbedIp, 14);
        _os.write(this.wifilevel, 15);
        _os.write(this.wifispeed, 16);
    }

    /**
     * One-byte sample passed to the stream in readFrom so it decodes tag 6 as a byte array; its
     * contents are not used as data by the code here.
     */
    static byte extraDataCache[] = new byte[1];

    static {
        extraDataCache[0] = 0;
    }

    /**
     * Because generic types are erased at run time, the single Integer element tells the stream
     * what element type to decode for tag 11.
     */
    static ArrayList<Integer> cmdListCache = new ArrayList<Integer>();

    static {
        cmdListCache.add(Integer.valueOf(0));
    }

    @Override
    public void readFrom(JceInputStream _is) {
        this.cmdId = _is.read(this.cmdId, 0, false);
        this.startTime = _is.read(this.startTime, 1, false);
        this.endtime = _is.read(this.endtime, 2, false);
        this.url = _is.readString(3, false);
        this.clientIp = _is.readString(4, false);
        this.code = _is.read(this.code, 5, false);
        // The static sample only selects the decode type; the result is cast back to byte[] and
        // becomes the new field value.
        this.extraData = (byte[]) _is.read(extraDataCache, 6, false);
        this.networkOperator = _is.readString(7, false);
        this.networkType = _is.read(this.networkType, 8, false);
        this.isWap = _is.read(this.isWap, 9, false);
        this.netType = _is.read(this.netType, 10, false);
        // Unchecked cast: the declared element type is guaranteed only by the Integer sample in
        // cmdListCache, not by the compiler.
        this.cmdList = (ArrayList<Integer>) _is.read(cmdListCache, 11, false);
        this.isSample = _is.read(this.isSample, 12, false);
        this.isCache = _is.read(this.isCache, 13, false);
        this.isEmbedIp = _is.read(this.isEmbedIp, 14, false);
        this.wifilevel = _is.read(this.wifilevel, 15, false);
        this.wifispeed = _is.read(this.wifispeed, 16, false);
    }
}

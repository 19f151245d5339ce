/*
 * Holds one client-side channel report entry as a JCE struct: entry type, logic layer,
 * caller-supplied module and action ids, timestamp, request number, an extra string and a cache
 * flag. writeTo writes all eight fields under tags 0 to 7. readFrom requires tags 0 to 6 and
 * treats only tag 7 as optional.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class StatCSChannelData extends JceStruct {

    /**
     * 0-log 1-click event
     */
    public int type = 0;

    /**
     * logic layer: 0-native only 1-jump to h5
     */
    public int layerType = 0;

    /**
     * 由caller传递过来的模块名
     */
    public int behaviorType = 0;

    /**
     * 由caller传递过来的行为id
     */
    public int behavior = 0;

    /**
     * timestamp when report
     */
    public long timeStamp = 0L;

    /**
     * 唯一请求号
     */
    public int requestId = 0;

    /**
     * 由caller传递过来的扩展信息, eg: retractId(recommendId)
     */
    public String extra = "";

    /**
     * is cache
     */
    public int isCache = 0;

    /**
     * Leaves the defaults in place until readFrom or the caller sets fields.
     */
    public StatCSChannelData() {
        super();
    }

    /**
     * Takes the eight values in tag order 0 to 7.
     */
    public StatCSChannelData(int type, int layerType, int behaviorType, int behavior, long timeStamp, int requestId,
            String extra, int isCache) {
        super();
        this.type = type;
        this.layerType = layerType;
        this.behaviorType = behaviorType;
        this.behavior = behavior;
        this.timeStamp = timeStamp;
        this.requestId = requestId;
        this.extra = extra;
        this.isCache = isCache;
    }

    /**
     * Unlike the other structs here, no field is null-checked; extra is passed to the stream as
     * is.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        _os.write(this.type, 0);
        _os.write(this.layerType, 1);
        _os.write(this.behaviorType, 2);
        _os.write(this.behavior, 3);
        _os.write(this.timeStamp, 4);
        _os.write(this.requestId, 5);
        _os.write(this.extra, 6);
        _os.write(this.isCache, 7);
    }

    /**
     * Reads go in ascending tag order. Tags 0 to 6 are read with the required flag, so a stream
     * missing any of them fails to decode instead of keeping defaults.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.type = _is.read(this.type, 0, true);
        this.layerType = _is.read(this.layerType, 1, true);
        this.behaviorType = _is.read(this.behaviorType, 2, true);
        this.behavior = _is.read(this.behavior, 3, true);
        this.timeStamp = _is.read(this.timeStamp, 4, true);
        this.requestId = _is.read(this.requestId, 5, true);
        // Required string read; a stream without tag 6 is rejected rather than leaving extra
        // empty.
        this.extra = _is.readString(6, true);
        // The only optional read: a stream lacking tag 7 keeps the current isCache, 0 on a new
        // object.
        this.isCache = _is.read(this.isCache, 7, false);
    }
}

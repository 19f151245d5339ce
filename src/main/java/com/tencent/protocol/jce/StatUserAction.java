/*
 * A JCE struct that carries one user-action statistics record: about thirty fields, each bound to
 * a fixed numeric tag from 0 to 30. readFrom fills the fields from a JceInputStream and writeTo
 * sends them to a JceOutputStream. Both walk the tags in ascending order, and every tag is
 * optional on input. Two static prototype objects are built once in the static block and shared by
 * all instances; their only job is to steer decoding of the byte-array field and the nested
 * Reporter field.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class StatUserAction extends JceStruct {
    /**
     * Prototype passed to the input stream for tag 9 so the stream decodes a Reporter there. It is
     * static, so one object serves every instance.
     */
    static Reporter cache_reporter;
    /**
     * Prototype for tag 8 that marks that field as a byte array. The static block gives it a
     * single zero byte.
     */
    static byte[] cache_otherData;
    /**
     * Fields are grouped by type here. Their wire order comes from the tag numbers in readFrom and
     * writeTo, not from this list.
     */
    public int action = 0;
    public int actionFlag = 0;
    public int adv_source = 0;
    public int callerVersionCode = 0;
    public int isCache = 0;
    public int modleType = 0;
    public int scene = 0;
    public int sourceModleType = 0;
    public int sourceScene = 0;
    public long appId = 0;
    public long callerUin = 0;
    public long pushId = 0;
    public long time = 0;
    public String adv_id = "";
    public String callerVia = "";
    public String cfr = "";
    public String contentId = "";
    public String createVia = "";
    public String expatiation = "";
    public String extraData = "";
    public String packageName = "";
    public String pushInfo = "";
    public String random = "";
    public String searchUid = "";
    public String slot = "";
    public String sourceSceneSlot = "";
    public String traceId = "";
    public String versionInfo = "";
    public Reporter reporter = null;
    public byte[] otherData = null;
    public byte type = 0;

    static {
        // Built once when the class loads, before any readFrom can run, so tags 8 and 9 always
        // have a prototype to decode against.
        cache_otherData = new byte[1];
        cache_otherData[0] = 0;
        cache_reporter = new Reporter();
    }

    /**
     * Leaves every field at its declared default: zero for numbers, empty strings for text, and
     * null for otherData and reporter.
     */
    public StatUserAction() {
    }

    /**
     * Parameters come in tag order, from scene on tag 0 to sourceModleType on tag 30, not in
     * field-declaration order. References passed for strings, otherData and reporter are stored as
     * given, so a null here makes writeTo skip that tag.
     */
    public StatUserAction(int scene, int action, String extraData, long time, int sourceScene, String slot, long appId, byte type, byte[] otherData, Reporter reporter, String cfr, long callerUin, String callerVia, long pushId, int isCache, String packageName, String createVia, String searchUid, String expatiation, int callerVersionCode, String sourceSceneSlot, String contentId, String pushInfo, String versionInfo, String traceId, int actionFlag, String random, int adv_source, String adv_id, int modleType, int sourceModleType) {
        this.scene = scene;
        this.action = action;
        this.extraData = extraData;
        this.time = time;
        this.sourceScene = sourceScene;
        this.slot = slot;
        this.appId = appId;
        this.type = type;
        this.otherData = otherData;
        this.reporter = reporter;
        this.cfr = cfr;
        this.callerUin = callerUin;
        this.callerVia = callerVia;
        this.pushId = pushId;
        this.isCache = isCache;
        this.packageName = packageName;
        this.createVia = createVia;
        this.searchUid = searchUid;
        this.expatiation = expatiation;
        this.callerVersionCode = callerVersionCode;
        this.sourceSceneSlot = sourceSceneSlot;
        this.contentId = contentId;
        this.pushInfo = pushInfo;
        this.versionInfo = versionInfo;
        this.traceId = traceId;
        this.actionFlag = actionFlag;
        this.random = random;
        this.adv_source = adv_source;
        this.adv_id = adv_id;
        this.modleType = modleType;
        this.sourceModleType = sourceModleType;
    }

    /**
     * Decodes tags 0 through 30 in ascending order with the required flag false, so no tag is
     * mandatory. Numeric reads pass the current field value as the fallback for an absent tag;
     * string reads take only the tag. Each tag must match the one writeTo uses for the same field,
     * or values land in the wrong fields.
     */
    public void readFrom(JceInputStream jceInputStream) {
        this.scene = jceInputStream.read(this.scene, 0, false);
        this.action = jceInputStream.read(this.action, 1, false);
        this.extraData = jceInputStream.readString(2, false);
        this.time = jceInputStream.read(this.time, 3, false);
        this.sourceScene = jceInputStream.read(this.sourceScene, 4, false);
        this.slot = jceInputStream.readString(5, false);
        this.appId = jceInputStream.read(this.appId, 6, false);
        this.type = jceInputStream.read(this.type, 7, false);
        // Tags 8 and 9 are decoded against the static prototypes instead of the field's current
        // value, so what these fields held before the call is not passed to the stream.
        this.otherData = (byte[]) jceInputStream.read(cache_otherData, 8, false);
        this.reporter = (Reporter) jceInputStream.read(cache_reporter, 9, false);
        this.cfr = jceInputStream.readString(10, false);
        this.callerUin = jceInputStream.read(this.callerUin, 11, false);
        this.callerVia = jceInputStream.readString(12, false);
        this.pushId = jceInputStream.read(this.pushId, 13, false);
        this.isCache = jceInputStream.read(this.isCache, 14, false);
        this.packageName = jceInputStream.readString(15, false);
        this.createVia = jceInputStream.readString(16, false);
        this.searchUid = jceInputStream.readString(17, false);
        this.expatiation = jceInputStream.readString(18, false);
        this.callerVersionCode = jceInputStream.read(this.callerVersionCode, 19, false);
        this.sourceSceneSlot = jceInputStream.readString(20, false);
        this.contentId = jceInputStream.readString(21, false);
        this.pushInfo = jceInputStream.readString(22, false);
        this.versionInfo = jceInputStream.readString(23, false);
        this.traceId = jceInputStream.readString(24, false);
        this.actionFlag = jceInputStream.read(this.actionFlag, 25, false);
        this.random = jceInputStream.readString(26, false);
        this.adv_source = jceInputStream.read(this.adv_source, 27, false);
        this.adv_id = jceInputStream.readString(28, false);
        this.modleType = jceInputStream.read(this.modleType, 29, false);
        this.sourceModleType = jceInputStream.read(this.sourceModleType, 30, false);
    }

    /**
     * Writes in the same ascending tag order that readFrom expects. Primitive fields are written
     * on every call. String, byte-array and Reporter fields are written only when non-null, so a
     * null field has no tag in the output. Example: with slot null, the output goes from tag 4
     * straight to tag 6.
     */
    public void writeTo(JceOutputStream jceOutputStream) {
        jceOutputStream.write(this.scene, 0);
        jceOutputStream.write(this.action, 1);
        if (this.extraData != null) {
            jceOutputStream.write(this.extraData, 2);
        }
        jceOutputStream.write(this.time, 3);
        jceOutputStream.write(this.sourceScene, 4);
        if (this.slot != null) {
            jceOutputStream.write(this.slot, 5);
        }
        jceOutputStream.write(this.appId, 6);
        jceOutputStream.write(this.type, 7);
        // otherData and reporter default to null, so a default-constructed record emits neither
        // tag 8 nor tag 9.
        if (this.otherData != null) {
            jceOutputStream.write(this.otherData, 8);
        }
        if (this.reporter != null) {
            jceOutputStream.write(this.reporter, 9);
        }
        if (this.cfr != null) {
            jceOutputStream.write(this.cfr, 10);
        }
        jceOutputStream.write(this.callerUin, 11);
        if (this.callerVia != null) {
            jceOutputStream.write(this.callerVia, 12);
        }
        jceOutputStream.write(this.pushId, 13);
        jceOutputStream.write(this.isCache, 14);
        if (this.packageName != null) {
            jceOutputStream.write(this.packageName, 15);
        }
        if (this.createVia != null) {
            jceOutputStream.write(this.createVia, 16);
        }
        if (this.searchUid != null) {
            jceOutputStream.write(this.searchUid, 17);
        }
        if (this.expatiation != null) {
            jceOutputStream.write(this.expatiation, 18);
        }
        jceOutputStream.write(this.callerVersionCode, 19);
        if (this.sourceSceneSlot != null) {
            jceOutputStream.write(this.sourceSceneSlot, 20);
        }
        if (this.contentId != null) {
            jceOutputStream.write(this.contentId, 21);
        }
        if (this.pushInfo != null) {
            jceOutputStream.write(this.pushInfo, 22);
        }
        if (this.versionInfo != null) {
            jceOutputStream.write(this.versionInfo, 23);
        }
        if (this.traceId != null) {
            jceOutputStream.write(this.traceId, 24);
        }
        jceOutputStream.write(this.actionFlag, 25);
        if (this.random != null) {
            jceOutputStream.write(this.random, 26);
        }
        jceOutputStream.write(this.adv_source, 27);
        if (this.adv_id != null) {
            jceOutputStream.write(this.adv_id, 28);
        }
        // Tags 29 and 30 close the record. Any added field needs the same tag in readFrom, in
        // writeTo and in the full constructor's order.
        jceOutputStream.write(this.modleType, 29);
        jceOutputStream.write(this.sourceModleType, 30);
    }
}

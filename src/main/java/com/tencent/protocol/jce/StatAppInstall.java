/*
 * Describes one app install event for statistics as a JCE struct of 57 fields. These cover the
 * package and its ids and hashes, the result and failure details, the calling app, scene and slot,
 * push and A/B test data, APK file details, and two nested structs: a Reporter and a
 * StExtraDeviceInfo4Install. writeTo emits the fields under tags 0 to 56 in declaration order,
 * dropping any null reference, and readFrom reads the same tags in the same order. The three
 * static caches are type samples for the tags whose decoding needs an object of the target type.
 */
package com.tencent.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class StatAppInstall extends JceStruct {

    /**
     * Sample instance passed to the stream when reading tag 22 so it decodes a Reporter; shared by
     * every StatAppInstall.
     */
    static Reporter                    reporterCache            = new Reporter();

    /**
     * One-byte sample that makes tag 24 decode as a byte array.
     */
    static byte                        abTestDataCache[]        = new byte[1];

    /**
     * Sample that makes tag 44 decode as a nested StExtraDeviceInfo4Install.
     */
    static StExtraDeviceInfo4Install extraDeviceInfoCache = new StExtraDeviceInfo4Install();

    /**
     * Tag 0; the only string field before the first primitive, and like every string it is written
     * only when non-null.
     */
    public String                      packageName              = "";

    public long                        time                     = 0L;

    /**
     * Defaults to true, so a decoded object reports true when tag 2 is missing from the stream.
     */
    public boolean                     savePackage              = true;

    public byte                        type                     = 0;

    public byte                        result                   = 0;

    /**
     * Capitalised field name; the constructor fills it from the lower-case parameter opType.
     */
    public byte                        OpType                   = 0;

    public byte                        installType              = 0;

    public int                         scene                    = 0;

    /**
     * Unlike StatApiInvoking's byte[] extraData, this one is a string and is written as tag 8.
     */
    public String                      extraData                = "";

    public int                         versionCode              = 0;

    public long                        appId                    = 0L;

    public long                        apkId                    = 0L;

    public String                      failDesc                 = "";

    public long                        callerUin                = 0L;

    public String                      callerVia                = "";

    /**
     * Stored as a string under tag 15, and manifestMd5 under tag 16; the code does not check their
     * format.
     */
    public String                      signatureMd5             = "";

    public String                      manifestMd5              = "";

    public byte                        appType                  = 0;

    public String                      channelId                = "";

    /**
     * action flag for install : auto begin, auto pause by user, auto pause
     * background, auto pause by install, auto complete .etc
     */
    public int                         actionFlag               = 0;

    /**
     * 同scene一起使用,一级场景对应多个二级场景,如scene为tab主页,slot可为精品推荐,软件,游戏等.一级+二级标识一个广告位
     */
    public String                      slot                     = "";

    /**
     * retrace on server or client. <br/>
     * eg:qb-like:0-1-2 <br/>
     * similar:a-2-3
     */
    public String                      recommendId              = "";

    /**
     * 下载接口上报者
     */
    public Reporter                    reporter                 = null;

    /**
     * 在push或tips中的appCategory
     */
    public long                        categoryId               = 0L;

    /**
     * ab测试命中数据
     */
    public byte                        abTestData[]             = null;

    /**
     * 供cgi使用
     */
    public int                         isCache                  = 0;

    /**
     * Tag 26, written only when non-null.
     */
    public String                      callFrom                 = "";

    /**
     * 中间件push使用的消息id
     */
    public long                        pushId                   = 0L;

    /**
     * push tips的透传扩展字段
     */
    public String                      pushInfo                 = "";

    /**
     * The only int field with a default of 1, which survives readFrom when tag 29 is absent.
     */
    public int                         idType                   = 1;

    public int                         uiType                   = 0;

    public long                        categoryTagId            = 0L;

    /**
     * 柔性安装所需要的静默安装包是否经过安全扫描1：经过 0：未经过
     */
    public byte                        isPassInstallCheck       = 0;

    /**
     * 中间件更新liteApps上报来源: one:中间件本地; two:中间件从server获取
     */
    public String                      createVia                = "";

    /**
     * 查询应用包信息返回的searchUid
     */
    public String                      searchUid                = "";

    /**
     * eg: pushfrom=topic; hotswipe=RIGHT
     */
    public String                      expatiation              = "";

    /**
     * 调用端的versionCode
     */
    public int                         callerVersionCode        = 0;

    /**
     * Tag 37; sourceSceneSlot (tag 45) is a separate string field.
     */
    public int                         sourceScene              = 0;

    public long                        downloadDate             = 0L;

    /**
     * Starts at -1 rather than 0, so an event that never set it can be told apart from one that
     * set 0.
     */
    public int                         notDisturbingInstallStatus = -1;

    public long                        lastModifiedTime         = 0L;

    public String                      apkFilePath              = "";

    /**
     * Tag 42, the APK length as a long, paired with apkFilePath at tag 41.
     */
    public long                        apkFileLenth             = 0L;

    public int                         failCode                 = 0;

    /**
     * Null by default, so tag 44 is written only when device info has been attached.
     */
    public StExtraDeviceInfo4Install extraDeviceInfo             = null;

    /**
     * sourceScene and sourceSlot
     */
    public String                      sourceSceneSlot          = "";

    /**
     * 应用的标识 eg, video: cid_vid
     */
    public String                      contentId                = "";

    /**
     * 版本信息
     */
    public String                      versionInfo              = "";

    public String                      traceId                  = "";

    public byte                        pkgType                  = 0;

    /**
     * build no
     */
    public int                         BuildNo                  = 0;

    /**
     * 实际的versionCode
     */
    public int                         srcVersionCode           = 0;

    /**
     * Tag 52, written only when non-null.
     */
    public String                      random                   = "";

    public int                         modleType                = 0;

    public int                         sourceModleType          = 0;

    /**
     * Tag 55; unrelated to the time field at tag 1.
     */
    public long                        startTime                = 0L;

    /**
     * Highest tag, 56, and the last field written and read.
     */
    public int                         localVersionCode         = 0;

    public StatAppInstall() {
        super();
    }

    /**
     * Assigns all 57 arguments positionally, in the same order as the tags. opType and buildNo go
     * to the capitalised fields OpType and BuildNo. Reporter, the byte array and the device info
     * are stored by reference.
     */
    public StatAppInstall(String packageName, long time, boolean savePackage, byte type, byte result, byte opType,
            byte installType, int scene, String extraData, int versionCode, long appId, long apkId, String failDesc,
            long callerUin, String callerVia, String signatureMd5, String manifestMd5, byte appType, String channelId,
            int actionFlag, String slot, String recommendId, Reporter reporter, long categoryId, byte[] abTestData,
            int isCache, String callFrom, long pushId, String pushInfo, int idType, int uiType, long categoryTagId,
            byte isPassInstallCheck, String createVia, String searchUid, String expatiation, int callerVersionCode,
            int sourceScene, long downloadDate, int notDisturbingInstallStatus, long lastModifiedTime,
            String apkFilePath, long apkFileLenth, int failCode, StExtraDeviceInfo4Install extraDeviceInfo,
            String sourceSceneSlot, String contentId, String versionInfo, String traceId, byte pkgType, int buildNo,
            int srcVersionCode, String random, int modleType, int sourceModleType, long startTime, int localVersionCode) {
        super();
        this.packageName = packageName;
        this.time = time;
        this.savePackage = savePackage;
        this.type = type;
        this.result = result;
        this.OpType = opType;
        this.installType = installType;
        this.scene = scene;
        this.extraData = extraData;
        this.versionCode = versionCode;
        this.appId = appId;
        this.apkId = apkId;
        this.failDesc = failDesc;
        this.callerUin = callerUin;
        this.callerVia = callerVia;
        this.signatureMd5 = signatureMd5;
        this.manifestMd5 = manifestMd5;
        this.appType = appType;
        this.channelId = channelId;
        this.actionFlag = actionFlag;
        this.slot = slot;
        this.recommendId = recommendId;
        this.reporter = reporter;
        this.categoryId = categoryId;
        this.abTestData = abTestData;
        this.isCache = isCache;
        this.callFrom = callFrom;
        this.pushId = pushId;
        this.pushInfo = pushInfo;
        this.idType = idType;
        this.uiType = uiType;
        this.categoryTagId = categoryTagId;
        this.isPassInstallCheck = isPassInstallCheck;
        this.createVia = createVia;
        this.searchUid = searchUid;
        this.expatiation = expatiation;
        this.callerVersionCode = callerVersionCode;
        this.sourceScene = sourceScene;
        this.downloadDate = downloadDate;
        this.notDisturbingInstallStatus = notDisturbingInstallStatus;
        this.lastModifiedTime = lastModifiedTime;
        this.apkFilePath = apkFilePath;
        this.apkFileLenth = apkFileLenth;
        this.failCode = failCode;
        this.extraDeviceInfo = extraDeviceInfo;
        this.sourceSceneSlot = sourceSceneSlot;
        this.contentId = contentId;
        this.versionInfo = versionInfo;
        this.traceId = traceId;
        this.pkgType = pkgType;
        this.BuildNo = buildNo;
        this.srcVersionCode = srcVersionCode;
        this.random = random;
        this.modleType = modleType;
        this.sourceModleType = sourceModleType;
        this.startTime = startTime;
        this.localVersionCode = localVersionCode;
    }

    /**
     * Writes tags 0 to 56 in ascending order. Primitives are always written; each string, byte
     * array or nested struct is written only when non-null, so a null field produces a gap in the
     * tag sequence.
     */
    @Override
    public void writeTo(JceOutputStream _os) {
        if (null != this.packageName) {
            _os.write(this.packageName, 0);
        }
        _os.write(this.time, 1);
        // The boolean goes out under tag 2 whatever its value, so the true default is only visible
        // to readers of streams that lack this tag.
        _os.write(this.savePackage, 2);
        _os.write(this.type, 3);
        _os.write(this.result, 4);
        _os.write(this.OpType, 5);
        _os.write(this.installType, 6);
        _os.write(this.scene, 7);
        if (null != this.extraData) {
            _os.write(this.extraData, 8);
        }
        _os.write(this.versionCode, 9);
        _os.write(this.appId, 10);
        _os.write(this.apkId, 11);
        if (null != this.failDesc) {
            _os.write(this.failDesc, 12);
        }
        _os.write(this.callerUin, 13);
        if (null != this.callerVia) {
            _os.write(this.callerVia, 14);
        }
        if (null != this.signatureMd5) {
            _os.write(this.signatureMd5, 15);
        }
        if (null != this.manifestMd5) {
            _os.write(this.manifestMd5, 16);
        }
        _os.write(this.appType, 17);
        if (null != this.channelId) {
            _os.write(this.channelId, 18);
        }
        _os.write(this.actionFlag, 19);
        if (null != this.slot) {
            _os.write(this.slot, 20);
        }
        if (null != this.recommendId) {
            _os.write(this.recommendId, 21);
        }
        // A nested struct is written as a whole under tag 22, using that struct's own encoding.
        if (null != this.reporter) {
            _os.write(this.reporter, 22);
        }
        _os.write(this.categoryId, 23);
        // Tag 24 carries the raw A/B test bytes; a null array leaves the tag out.
        if (null != this.abTestData) {
            _os.write(abTestData, 24);
        }
        _os.write(this.isCache, 25);
        if (null != this.callFrom) {
            _os.write(this.callFrom, 26);
        }
        _os.write(this.pushId, 27);
        if (null != this.pushInfo) {
            _os.write(this.pushInfo, 28);
        }
        _os.write(this.idType, 29);
        _os.write(this.uiType, 30);
        _os.write(this.categoryTagId, 31);
        _os.write(this.isPassInstallCheck, 32);
        if (null != this.createVia) {
            _os.write(this.createVia, 33);
        }
        if (null != this.searchUid) {
            _os.write(this.searchUid, 34);
        }
        if (null != this.expatiation) {
            _os.write(this.expatiation, 35);
        }
        _os.write(this.callerVersionCode, 36);
        _os.write(this.sourceScene, 37);
        _os.write(this.downloadDate, 38);
        _os.write(this.notDisturbingInstallStatus, 39);
        _os.write(this.lastModifiedTime, 40);
        if (null != this.apkFilePath) {
            _os.write(this.apkFilePath, 41);
        }
        _os.write(this.apkFileLenth, 42);
        _os.write(this.failCode, 43);
        // Tag 44 embeds the device info struct, whose inner tags 0 to 6 belong to
        // StExtraDeviceInfo4Install and do not clash with this struct's tags.
        if (null != this.extraDeviceInfo) {
            _os.write(this.extraDeviceInfo, 44);
        }
        if (null != this.sourceSceneSlot) {
            _os.write(this.sourceSceneSlot, 45);
        }
        if (null != this.contentId) {
            _os.write(this.contentId, 46);
        }
        if (null != this.versionInfo) {
            _os.write(this.versionInfo, 47);
        }
        if (null != this.traceId) {
            _os.write(this.traceId, 48);
        }
        _os.write(this.pkgType, 49);
        _os.write(this.BuildNo, 50);
        _os.write(this.srcVersionCode, 51);
        if (null != this.random) {
            _os.write(this.random, 52);
        }
        _os.write(this.modleType, 53);
        _os.write(this.sourceModleType, 54);
        _os.write(this.startTime, 55);
        // Last tag; any new field would need a tag number above 56 in both writeTo and readFrom.
        _os.write(this.localVersionCode, 56);
    }

    /**
     * Every read is optional and follows writeTo's ascending tag order. Primitive reads pass the
     * current value, so absent tags keep prior values (for example idType stays 1 and
     * notDisturbingInstallStatus stays -1 on a new object). String reads take no default and get
     * whatever readString returns.
     */
    @Override
    public void readFrom(JceInputStream _is) {
        this.packageName = _is.readString(0, false);
        this.time = _is.read(this.time, 1, false);
        this.savePackage = _is.read(this.savePackage, 2, false);
        this.type = _is.read(this.type, 3, false);
        this.result = _is.read(this.result, 4, false);
        this.OpType = _is.read(this.OpType, 5, false);
        this.installType = _is.read(this.installType, 6, false);
        this.scene = _is.read(this.scene, 7, false);
        this.extraData = _is.readString(8, false);
        this.versionCode = _is.read(this.versionCode, 9, false);
        this.appId = _is.read(this.appId, 10, false);
        this.apkId = _is.read(this.apkId, 11, false);
        this.failDesc = _is.readString(12, false);
        this.callerUin = _is.read(this.callerUin, 13, false);
        this.callerVia = _is.readString(14, false);
        this.signatureMd5 = _is.readString(15, false);
        this.manifestMd5 = _is.readString(16, false);
        this.appType = _is.read(this.appType, 17, false);
        this.channelId = _is.readString(18, false);
        this.actionFlag = _is.read(this.actionFlag, 19, false);
        this.slot = _is.readString(20, false);
        this.recommendId = _is.readString(21, false);
        // The static Reporter only tells the stream what to decode; the result is cast and
        // assigned as this object's reporter.
        this.reporter = (Reporter) _is.read(reporterCache, 22, false);
        this.categoryId = _is.read(this.categoryId, 23, false);
        // Sample-driven read of the byte array at tag 24, cast back to byte[].
        this.abTestData = (byte[]) _is.read(abTestDataCache, 24, false);
        this.isCache = _is.read(this.isCache, 25, false);
        this.callFrom = _is.readString(26, false);
        this.pushId = _is.read(this.pushId, 27, false);
        this.pushInfo = _is.readString(28, false);
        this.idType = _is.read(this.idType, 29, false);
        this.uiType = _is.read(this.uiType, 30, false);
        this.categoryTagId = _is.read(this.categoryTagId, 31, false);
        this.isPassInstallCheck = _is.read(this.isPassInstallCheck, 32, false);
        this.createVia = _is.readString(33, false);
        this.searchUid = _is.readString(34, false);
        this.expatiation = _is.readString(35, false);
        this.callerVersionCode = _is.read(this.callerVersionCode, 36, false);
        this.sourceScene = _is.read(this.sourceScene, 37, false);
        this.downloadDate = _is.read(this.downloadDate, 38, false);
        // The -1 default is passed in, so a stream without tag 39 leaves the "unset" value in
        // place.
        this.notDisturbingInstallStatus = _is.read(this.notDisturbingInstallStatus, 39, false);
        this.lastModifiedTime = _is.read(this.lastModifiedTime, 40, false);
        this.apkFilePath = _is.readString(41, false);
        this.apkFileLenth = _is.read(this.apkFileLenth, 42, false);
        this.failCode = _is.read(this.failCode, 43, false);
        // Nested decode of tag 44 using the shared sample; the cast result becomes
        // extraDeviceInfo.
        this.extraDeviceInfo = (StExtraDeviceInfo4Install) _is.read(extraDeviceInfoCache, 44, false);
        this.sourceSceneSlot = _is.readString(45, false);
        this.contentId = _is.readString(46, false);
        this.versionInfo = _is.readString(47, false);
        this.traceId = _is.readString(48, false);
        this.pkgType = _is.read(this.pkgType, 49, false);
        this.BuildNo = _is.read(this.BuildNo, 50, false);
        this.srcVersionCode = _is.read(this.srcVersionCode, 51, false);
        this.random = _is.readString(52, false);
        this.modleType = _is.read(this.modleType, 53, false);
        this.sourceModleType = _is.read(this.sourceModleType, 54, false);
        this.startTime = _is.read(this.startTime, 55, false);
        // The final optional read; data written before tag 56 existed simply leaves
        // localVersionCode at its current value.
        this.localVersionCode = _is.read(this.localVersionCode, 56, false);
    }
}

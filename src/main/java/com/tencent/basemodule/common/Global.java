/*
 * Holds process-wide static state: device identity (Terminal, TerminalExtra, guid, IMEI, MAC),
 * channel id, build and version strings, the identification string built by genQUA, server
 * environment choice, and foreground and activity tracking. setApp must run first, because init
 * and most generators read the Application without a null check. init then runs the generators
 * once under mLock. Most device values are cached in Settings with setAsync and read back on later
 * starts; DeviceUtils is queried only when the stored value is empty or negative. Lazy getters
 * rebuild a value when its field is null or empty.
 */
package com.tencent.basemodule.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.basemodule.AppConfig;
import com.tencent.basemodule.info.DeviceInfo;
import com.tencent.basemodule.message.MessageHandler;
import com.tencent.basemodule.util.ActivityStack;
import com.tencent.basemodule.util.Base64Util;
import com.tencent.basemodule.util.DeviceUtils;
import com.tencent.basemodule.util.FileUtil;
import com.tencent.basemodule.util.IoUtils;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.QuaBuilder;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.protocol.jce.Patch64ControlInfo;
import com.tencent.protocol.jce.PhoneStatus;
import com.tencent.protocol.jce.ReqHeadExternal;
import com.tencent.protocol.jce.Terminal;
import com.tencent.protocol.jce.TerminalExtra;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Every member is static, so all callers share one copy of each value. Only init and hasInit()
 * lock mLock; the synchronized static methods lock Global.class instead, and the other setters
 * take no lock at all.
 */
public class Global
{
    public static final String APP_VERSION = "713";

    public static final String RELEASE_DATE = "{ReleaseDate}";

    /** 是否打印协议数据 */
    public static final boolean PROTOCOL_LOG = false;

    /** HTTP请求的UserAgent字段 */
    public static final String HTTP_USER_AGENT = "TMA/7.1.3";

    /** 是否打印广告日志 */
    public static final boolean AD_LOG = false;

    //充值加速测试Feature
    public static final boolean CHARGE_COST_DEBUG = false;
    //助手需要监控的Debug和一些测试开关
    public static final boolean ASSISTANT_DEBUG = false;
    public static final boolean FILE_LOG = false;
    public static final boolean START_DEBUG = false;
    public static final int DEFAULT_ENVIRONMENT = 1;

    /**
     * Returned by getQUAHeader and written by genQUA as the header field of the identification
     * string.
     */
    public static final String QUA＿HEADER＿FULL = "OEM-ACME-MARKET";

    /**
     * Filled by genAppVersionName as versionName, " build" and the four-digit build number, or
     * "NA" when the package lookup fails; getAppVersionName rebuilds it when it is empty.
     */
    public static String mAppVersionName;

    /**
     * 新产品MoloDeviceId
     */
    public static String mMoloDeviceId;

    public static enum AppStatus
    {
        // 开发版
        DEV,
        // 灰度版
        GRAY,
        // 正式版
        OFFICIAL
    }

    // 环境参数
    public static String[] SERVER_ENVIRONMENT_DOMAIN =
            new String[] {"api.appstore.example", "dev.appstore.example", "dev.appstore.example" };
    /**
     * Uses the same indexes as SERVER_ENVIRONMENT_DOMAIN, three entries each. getServerAddressName
     * indexes it only with the stored setting.
     */
    public static String[] SERVER_ENVIRONMENT_NAME =
            new String[] {"正式环境", "开发环境", "预发布环境", };

    /**
     * Read from AppConfig when the class loads. isDev, isGray, isOfficial, getServerAddress and
     * the status letter in genQUA all branch on it.
     */
    public static AppStatus APP_STATUS = AppConfig.appStatus;

    // 编译号
    public static String BUILD_NO = String.valueOf(3626);

    //是否只上报摘要
    public static boolean reportSimple = true;
    // 是否上报到本地
    public static boolean REPORT_LOCAL = false;
    //原始构建号
    public static String ORIGINAL_BUILD_NO = "";
    /**
     * Prefix of mQUA up to its first '&', cached by getQUAForBeacon.
     */
    public static String mQUAForBeacon = null;
    //渠道号
    public static String mChannelId = "93937";
    //真实渠道号
    public static String mRealChannelId;
    /**
     * An empty string means no guid. "NA" from storage or from a caller is turned into "" by the
     * getters, setPhoneGuid and genPhoneGuid. The value is kept in the ".pid" file under the app's
     * files dir.
     */
    public static String mPhoneGuid = "";
    public static String mImei = "";// 设备上报给服务器的imei
    public static String mMac = "";// 设备上报给服务器的mac
    public static int mPhoneGuidGroupNum = -1;
    public static String mClientIp = "";// 上次获取到的clientip
    public static long mAreacode = 0;// 上次联网获取到的areacode码

    /**
     * Set to true only at the end of init, inside mLock. hasInit() reads it under the same lock.
     */
    public static volatile boolean hasInit = false;

    // Terminal扩展
    public static TerminalExtra terminalExtra = null;
    /**
     * Built by genQUA. getQUA builds it on first use if init has not run.
     */
    public static String mQUA;

    /**
     * 同步锁
     */
    public static final byte[] mLock = new byte[0];

    /**
     * Random for each process start. init copies its bytes into extral, so extral carries this
     * process's id until restart.
     */
    public static String traceid = UUID.randomUUID().toString();
    public static ReqHeadExternal extral = new ReqHeadExternal();

    // 终端信息
    public static Terminal mPhoneTerminal; // 设备信息
    /**
     * Written by genPatch64ControlInfo and read by getPatch64ControlInfo; both are synchronized on
     * Global.class.
     */
    public static Patch64ControlInfo patch64ControlInfo;
    /**
     * Split lazily from mCreateRandomParams by needCreateRandom. It stays null while the params
     * are null or empty, so params that arrive later are still picked up. Once set, later changes
     * to the params are not re-split unless this field is reset to null.
     */
    public static String[] createRandomPages = null ;
    /**
     * Split lazily from mClearRandomParams by needClearRandom, on the same terms as
     * createRandomPages.
     */
    public static String[] clearRandomPages = null;
    public static String mCreateRandomParams = null;
    public static String mClearRandomParams = null;

    private static PhoneStatus phoneStatus = null;

    /**
     * Created by the first setCurActivity call, with argument 8. It holds the simple class names
     * of the activities passed in.
     */
    private static ActivityStack recentActivityStack = null;

    /**
     * Must be set through setApp before init, or before any getter that reads the package manager,
     * the files dir or the assets.
     */
    private static Application app;
    private static Activity curActivity = null;
    /**
     * Compared against the new value in setAppFront to detect a change between foreground and
     * background.
     */
    private static boolean appFront = false;
    private static boolean firstRunThisVersion = false;
    private static long firstRunTime = 0L;
    private static long lastActivityCreateTime = 0L;
    private static Class[] jsBridgeClasses = null;

    /**
     * Runs the generators only once per process, under mLock. DeviceUtils.init(app) goes first
     * because later steps query DeviceUtils, and genQUA reads its screen sizes. A second call
     * skips every generator but still runs the extral block below.
     */
    public static void init()
    {
        synchronized (mLock)
        {
            if (!hasInit)
            {
                long start = System.currentTimeMillis();
                DeviceUtils.init(Global.app);
                genChannelId();
                genPhoneTerminal();
                genPhoneGuid();
                genAppVersionName();
                genQUA();

                genTerminalExtra();
                genPhoneStatus();
                genPatch64ControlInfo();

                hasInit = true;
            }
        }
        // This block runs on every call and outside the lock, so extral's id and content are set
        // even when init has already run.
        if (extral != null)
        {
            extral.id = 2;
            extral.content = Global.traceid.getBytes();
        }
    }

    /**
     * Returns true when alg equals one of the '&'-separated numbers in mCreateRandomParams.
     * Example: params "101&205& 7" split into "101", "205" and " 7"; alg 7 matches after trim. An
     * entry that is not a number, such as "abc", is printed and skipped, and the search goes on.
     */
    public static boolean needCreateRandom(long alg)
    {
        if (createRandomPages == null && mCreateRandomParams != null&&!TextUtils.isEmpty(mCreateRandomParams))
        {
            createRandomPages = mCreateRandomParams.split("&");
        }
        if (createRandomPages != null)
        {
            for (String page : createRandomPages)
            {
                if (!TextUtils.isEmpty(page))
                {
                    try
                    {
                        long pid = Long.valueOf(page.trim()).longValue();
                        if (alg == pid)
                            return true;
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        return false;
    }
    
    /**
     * 判断当前页面是否清空数据
     * 
     * @param currentActivityFilter 当前所在页面
     * @param jumpActivityFilter 即将跳入页面
     * @return 是否需要清空
     */
    public static boolean needClearRandom(String currentActivityFilter, String jumpActivityFilter)
    {
        // The null check and the isEmpty check both reject a missing value; an empty string also
        // leaves clearRandomPages null.
        if (clearRandomPages == null && mClearRandomParams != null&&!TextUtils.isEmpty(mClearRandomParams))
        {
            clearRandomPages = mClearRandomParams.split("&");
        }
        if (clearRandomPages != null)
        {
            for (String page : clearRandomPages)
            {
                if (!TextUtils.isEmpty(page))
                {
                    // Matches by substring, not by equality, and the first matching entry wins.
                    // Example: entry "Home,Search" with current "Home" and jump "Detail" returns
                    // true. With jump "Search" that entry does not match.
                    if(page.contains(currentActivityFilter) && !page.contains(jumpActivityFilter))
                        return true;
                }
            }
        }
        return false;
    }
    

    public static boolean hasInit()
    {
        synchronized (mLock)
        {
            return hasInit;
        }
    }

    public static boolean isDev()
    {
        return APP_STATUS == AppStatus.DEV;
    }

    public static boolean isOfficial()
    {
        return APP_STATUS == AppStatus.OFFICIAL;
    }

    /**
     * 灰度
     */
    public static boolean isGray()
    {
        return APP_STATUS == AppStatus.GRAY;
    }

    public static final String getMoloDeviceId()
    {
        return mMoloDeviceId;
    }
    public static final String getQUAHeader()
    {
        return QUA＿HEADER＿FULL;
    }
    /**
     * Appended as the last dot-separated part by getAppVersionName4Crash.
     */
    public static final String getVersionNameTag()
    {
        return "hz";
    }
    /**
     * An index from DevConfig wins when it is zero or more; otherwise the stored setting is
     * used. Only DEV builds honour the index, and an out-of-range value falls back to entry 1.
     * GRAY and OFFICIAL builds always use entry 0.
     */
    public static String getServerAddress()
    {
        int index = DevConfig.getInstance().getConnectServer();
        if (index < 0)
        {
            index = Settings.get().getServerAddress();
        }
        if (isDev())
        {
            // Example in a DEV build: index 2 returns entry 2. An index of 5, or -1 from both
            // DevConfig and the stored setting, returns entry 1.
            if (index >= 0 && index < SERVER_ENVIRONMENT_DOMAIN.length)
                return SERVER_ENVIRONMENT_DOMAIN[index];
            return SERVER_ENVIRONMENT_DOMAIN[1];
        } else
        {
            return SERVER_ENVIRONMENT_DOMAIN[0];
        }
    }
    /**
     * 是否正式服务器地址
     */
    public static boolean isFormalServerAddress()
    {
        String serverAddress = getServerAddress();
        if ("formal.appstore.example".equals(serverAddress))
        {
            return true;
        }
        return false;
    }

    /**
     * Reads only the stored setting, not DevConfig, so the name shown can differ from the
     * address that getServerAddress returns.
     */
    public static String getServerAddressName()
    {

        int index = Settings.get().getServerAddress();
        if (index >= 0 && index < SERVER_ENVIRONMENT_NAME.length)
            return SERVER_ENVIRONMENT_NAME[index];
        return "选择环境";
    }

    /**
     * Builds the string only on the first call. Later calls return the cached string, even if the
     * channel or build number has changed since, until genQUA runs again.
     */
    public static String getQUA()
    {
        if (mQUA == null)
        {
            genQUA();
        }
        return mQUA;
    }

    /**
     * On its first call it rebuilds mQUA before cutting it, then keeps only the part before the
     * first '&'. The cut is cached and is not refreshed when mQUA is rebuilt later.
     */
    public static String getQUAForBeacon()
    {
        if (mQUAForBeacon == null)
        {
            genQUA();
            mQUAForBeacon = mQUA.substring(0, mQUA.indexOf("&"));
        }
        return mQUAForBeacon;
    }

    /**
     * Writes "" back when the field is null, empty or "NA", so callers never get null or "NA".
     * Unlike getPhoneGuidAndGen, it does not reread the .pid file.
     */
    public static final String getPhoneGuid()
    {
        if (TextUtils.isEmpty(mPhoneGuid) || mPhoneGuid.equals("NA"))
        {
            mPhoneGuid = "";
        }
        return mPhoneGuid;
    }

    /**
     * When the in-memory value is empty or "NA", it falls back to the value that setServerImei
     * persisted. The result is whatever Settings holds, which can itself be empty.
     */
    public static final String getServerImei()
    {
        if (TextUtils.isEmpty(mImei) || mImei.equals("NA"))
        {
            mImei = Settings.get().getServerImei();
        }
        return mImei;
    }

    /**
     * Empty input is ignored. Settings is written only when the value differs from the one held,
     * so repeated calls with the same IMEI cause no storage writes.
     */
    public static final void setServerImei(String imei)
    {
        if (!TextUtils.isEmpty(imei))
        {
            if (TextUtils.isEmpty(mImei) || !mImei.equals(imei))
            {
                mImei = imei;
                Settings.get().setServerImei(mImei);
            }
        }
    }

    /**
     * Same fallback as getServerImei, using the MAC stored by setServerMac.
     */
    public static final String getServerMac()
    {
        if (TextUtils.isEmpty(mMac) || mMac.equals("NA"))
        {
            mMac = Settings.get().getServerMac();
        }
        return mMac;
    }

    /**
     * Same rules as setServerImei: empty input is ignored, and only a changed MAC is stored.
     */
    public static final void setServerMac(String mac)
    {
        if (!TextUtils.isEmpty(mac))
        {
            if (TextUtils.isEmpty(mMac) || !mMac.equals(mac))
            {
                mMac = mac;
                Settings.get().setServerMac(mMac);
            }
        }
    }

    /**
     * Rereads the .pid file when no guid is held. The result is "" when the file is missing,
     * unreadable or holds "NA".
     */
    public static final String getPhoneGuidAndGen()
    {
        if (TextUtils.isEmpty(mPhoneGuid) || mPhoneGuid.equals("NA"))
        {
            genPhoneGuid();
        }
        return mPhoneGuid;
    }

    /**
     * <p>D: 设置PhoneGuid本地值</p>
     * <p>I: phoneGuid: 供设置的guid</p>
     * <p>O: 空</p>
     */
    public static final void setPhoneGuid(String phoneGuid)
    {
        if (!TextUtils.isEmpty(phoneGuid))
        {
            // A caller passing "NA" clears the guid: it is reset to "" and "" is written to .pid.
            // This happens only when a guid was held, so a repeated "NA" causes no write and no
            // message.
            if (phoneGuid.equals("NA"))
            {
                if (mPhoneGuid != null && !TextUtils.isEmpty(mPhoneGuid))
                {
                    mPhoneGuid = "";
                    setPhoneGuidValue(mPhoneGuid);
                    // The background task writes whatever mPhoneGuid holds when the task runs.
                    TaskExecutor.getInstance().execute(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mPhoneGuid != null)
                                FileUtil.writeTextFile(
                                        app.getFilesDir()
                                                .getAbsolutePath()
                                                + "/.pid",
                                        mPhoneGuid);
                        }
                    });
                }

            } else
            {
                // Only a new, different guid is stored, announced and written; passing the same
                // value again does nothing.
                if (TextUtils.isEmpty(mPhoneGuid)
                        || !mPhoneGuid.equals(phoneGuid))
                {
                    setPhoneGuidValue(phoneGuid);
                    TaskExecutor.getInstance().execute(new Runnable()
                    {
                        @Override
                        public void run()
                        {
                            if (mPhoneGuid != null)
                                FileUtil.writeTextFile(
                                        app.getFilesDir()
                                                .getAbsolutePath()
                                                + "/.pid",
                                        mPhoneGuid);
                        }
                    });
                }
            }
        }
    }

    /**
     * Sets the field and dispatches message 1184 through MessageHandler.dispatchMessage. It does
     * not touch the .pid file; setPhoneGuid writes that file separately.
     */
    public static void setPhoneGuidValue(String phoneGuid)
    {
        mPhoneGuid = phoneGuid;
        Message msg = new Message();
        msg.what = 1184;
        MessageHandler.getInstance().dispatchMessage(msg);
    }

    /**
     * Queries every field it sets from DeviceUtils, ignoring the cache, and overwrites both the
     * stored keys and the object. genTerminalExtra, by contrast, prefers stored values. It
     * replaces the instance, so code holding the old reference keeps the old values.
     */
    public static void updateTerminalExtra()// 立即更新
    {
        terminalExtra = new TerminalExtra();
        terminalExtra.cpuName = DeviceUtils.getCpuModel();
        terminalExtra.cpuCoresNum = DeviceUtils.getCpuCoreCount();
        terminalExtra.cpuMaxFreq = DeviceUtils.getCpuMaxFreq();
        terminalExtra.cpuMinFreq = DeviceUtils.getCpuMinFreq();
        terminalExtra.ramTotalSize = DeviceUtils.getTotalMemoryMb();
        String[] rominfo = DeviceUtils.getRomInfo();
        // Both this method and genTerminalExtra read entries 0 and 1, so getRomInfo must return at
        // least two entries.
        terminalExtra.romName = rominfo[0];
        terminalExtra.romVersion = rominfo[1];
        terminalExtra.fingerprint = Build.FINGERPRINT;
        terminalExtra.abiList = DeviceUtils.getSupportedAbiList();
        Settings.get().setAsync("key_device_cpu_name", terminalExtra.cpuName);
        Settings.get().setAsync("key_device_cpu_core_num",
                terminalExtra.cpuCoresNum);
        Settings.get().setAsync("key_device_cpu_max_freq",
                terminalExtra.cpuMaxFreq);
        Settings.get().setAsync("key_device_cpu_min_freq",
                terminalExtra.cpuMinFreq);
        Settings.get().setAsync("key_device_ram_total_size",
                terminalExtra.ramTotalSize);
        Settings.get()
                .setAsync("key_device_cpu_name", terminalExtra.cpuName);
        Settings.get().setAsync("key_device_rom_name", terminalExtra.romName);
        Settings.get().setAsync("key_device_rom_version",
                terminalExtra.romVersion);
        Settings.get().setAsync("key_cpu_abilists", terminalExtra.abiList);

    }

    /**
     * Reads each field from Settings, where -1 for numbers and "" for strings mean not stored.
     * Only missing fields are queried from DeviceUtils and saved back. Example: on first launch
     * cores reads -1, the device reports 8 and 8 is stored; the next launch reads 8 and skips the
     * query. A device value that is itself negative or empty is queried again on every launch.
     */
    public static void genTerminalExtra()
    {
        // Reuses an existing instance, so references handed out earlier see the refreshed values.
        if (terminalExtra == null)
        {
            terminalExtra = new TerminalExtra();
        }
        terminalExtra.cpuName = Settings.get().getString("key_device_cpu_name", "");
        terminalExtra.cpuCoresNum = Settings.get().getInt(
                "key_device_cpu_core_num", -1);
        terminalExtra.cpuMaxFreq = Settings.get().getInt(
                "key_device_cpu_max_freq", -1);
        terminalExtra.cpuMinFreq = Settings.get().getInt(
                "key_device_cpu_min_freq", -1);
        terminalExtra.ramTotalSize = Settings.get().getInt(
                "key_device_ram_total_size", -1);
        terminalExtra.romName = Settings.get().getString("key_device_rom_name", "");
        terminalExtra.romVersion = Settings.get().getString("key_device_rom_version",
                "");
        terminalExtra.abiList = Settings.get().getString("key_cpu_abilists", "");
        if (terminalExtra.cpuCoresNum < 0)
        {
            terminalExtra.cpuCoresNum = DeviceUtils.getCpuCoreCount();
            Settings.get().setAsync("key_device_cpu_core_num",
                    terminalExtra.cpuCoresNum);
        }
        if (terminalExtra.cpuMaxFreq < 0)
        {
            terminalExtra.cpuMaxFreq = DeviceUtils.getCpuMaxFreq();
            Settings.get().setAsync("key_device_cpu_max_freq",
                    terminalExtra.cpuMaxFreq);
        }
        if (terminalExtra.cpuMinFreq < 0)
        {
            terminalExtra.cpuMinFreq = DeviceUtils.getCpuMinFreq();
            Settings.get().setAsync("key_device_cpu_min_freq",
                    terminalExtra.cpuMinFreq);
        }
        if (terminalExtra.ramTotalSize < 0)
        {
            terminalExtra.ramTotalSize = DeviceUtils.getTotalMemoryMb();
            Settings.get().setAsync("key_device_ram_total_size",
                    terminalExtra.ramTotalSize);
        }
        if (TextUtils.isEmpty(terminalExtra.cpuName))
        {
            terminalExtra.cpuName = DeviceUtils.getCpuModel();
            Settings.get()
                    .setAsync("key_device_cpu_name", terminalExtra.cpuName);
        }
        // Name and version are fetched together, so if either one is missing, both are refreshed.
        if (TextUtils.isEmpty(terminalExtra.romName)
                || TextUtils.isEmpty(terminalExtra.romVersion))
        {
            String[] rominfo = DeviceUtils.getRomInfo();
            terminalExtra.romName = rominfo[0];
            terminalExtra.romVersion = rominfo[1];
            Settings.get().setAsync("key_device_rom_name", terminalExtra.romName);
            Settings.get().setAsync("key_device_rom_version",
                    terminalExtra.romVersion);
        }
        // The fingerprint is not cached in Settings; it is read from Build each time.
        terminalExtra.fingerprint = Build.FINGERPRINT;

        if (TextUtils.isEmpty(terminalExtra.abiList))
        {
            terminalExtra.abiList = DeviceUtils.getSupportedAbiList();
            Settings.get()
                    .setAsync("key_cpu_abilists", terminalExtra.abiList);
        }

    }

    /**
     * 获取手机终端信息
     */
    public static final Terminal getPhoneTerminal()
    {
        return Global.mPhoneTerminal;
    }

    /**
     * Returns null until genTerminalExtra has run, normally through init. An empty CPU name
     * triggers updateTerminalExtra, which replaces the instance. If the device reports no CPU
     * model, every call queries again.
     */
    public static TerminalExtra getTerminalExtra()
    {
        if (terminalExtra == null)
        {
            return null;
        }

        if (TextUtils.isEmpty(terminalExtra.cpuName))
        {
            updateTerminalExtra();
        }
        return terminalExtra;
    }

    public static synchronized Patch64ControlInfo getPatch64ControlInfo()
    {
        return patch64ControlInfo;
    }

    public static String getClientIp()
    {
        return mClientIp;
    }

    public static void setClientIp(String mClientIp)
    {
        Global.mClientIp = mClientIp;
    }

    /**
     * Fills a QuaBuilder from the status, device, version and channel data and caches the result
     * in mQUA. It calls getAppVersionCode, so app must already be set.
     */
    public static void genQUA()
    {

        QuaBuilder qua = new QuaBuilder();
        String deviceStatus = "DEV";
        // The status letters are DEV to "DEV", GRAY to "P" and OFFICIAL to "F". Every AppStatus
        // value has a case, so the initial "DEV" is only a default.
        switch (APP_STATUS)
        {
            case DEV:
                deviceStatus = "DEV";
                break;
            case GRAY:
                deviceStatus = "P";
                break;
            case OFFICIAL:
                deviceStatus = "F";
                break;
        }
        qua.header = getQUAHeader();// QUA_HEADER1
        qua.ua = getUA();// QUA_HEADER2
        qua.version = getAppVersion();// QUA_VERSION
        qua.versionCode = String.valueOf(getAppVersionCode());// QUA_VERSION_CODE
        qua.buildNo = getBuildNo();// QUA_BUILD_NO
        qua.oriBuildNo = getOriBuildNo();// QUA_ORI_BUILDNO
        qua.deviceStatus = deviceStatus;
        qua.channelId = getChannelId();
        qua.androidVersion = getAndroidVersion();
        qua.screenLongSide = DeviceUtils.screenLongSide;
        qua.screenShortSide = DeviceUtils.screenShortSide;
        // The root status is sent as the enum's ordinal, so reordering AppConst.RootStatus changes
        // the number sent.
        qua.rootStatus = getRootStatus().ordinal();
        mQUA = qua.build();
    }

    /**
     * Changes BUILD_NO in place to exactly four characters. Shorter values are left-padded with
     * zeros and longer ones keep their last four. Examples: "7" becomes "0007", "3626" is
     * unchanged, "123456" becomes "3456". A null value, or one containing "BuildNo", returns
     * "0000" and leaves the field unchanged.
     */
    public static String getBuildNo()// 设置构建号必须四位，不够的前面补0
    {
        if (BUILD_NO != null && !BUILD_NO.contains("BuildNo"))
        {
            if (BUILD_NO.length() != 4)
            {
                if (BUILD_NO.length() <= 0)
                {
                    BUILD_NO = "0000";
                } else if (BUILD_NO.length() == 1)
                {
                    BUILD_NO = "000" + BUILD_NO;
                } else if (BUILD_NO.length() == 2)
                {
                    BUILD_NO = "00" + BUILD_NO;
                } else if (BUILD_NO.length() == 3)
                {
                    BUILD_NO = "0" + BUILD_NO;
                } else
                {
                    BUILD_NO = BUILD_NO.substring(BUILD_NO.length() - 4,
                            BUILD_NO.length());
                }
            }
            return BUILD_NO;
        }
        return "0000";
    }

    public static String getOriBuildNo()// 设置原始构建号必须四位，不够的前面补0
    {
        // A non-empty ORIGINAL_BUILD_NO is returned as is, without padding; an empty one returns
        // "0000".
        if (!TextUtils.isEmpty(ORIGINAL_BUILD_NO))
        {
            return ORIGINAL_BUILD_NO;
        } else
        {
            if (ORIGINAL_BUILD_NO != null && !TextUtils.isEmpty(ORIGINAL_BUILD_NO))
            {
                if (ORIGINAL_BUILD_NO.length() != 4)
                {
                    if (ORIGINAL_BUILD_NO.length() <= 0)
                    {
                        ORIGINAL_BUILD_NO = "0000";
                    } else if (ORIGINAL_BUILD_NO.length() == 1)
                    {
                        ORIGINAL_BUILD_NO = "000" + ORIGINAL_BUILD_NO;
                    } else if (ORIGINAL_BUILD_NO.length() == 2)
                    {
                        ORIGINAL_BUILD_NO = "00" + ORIGINAL_BUILD_NO;
                    } else if (ORIGINAL_BUILD_NO.length() == 3)
                    {
                        ORIGINAL_BUILD_NO = "0" + ORIGINAL_BUILD_NO;
                    } else
                    {
                        ORIGINAL_BUILD_NO = ORIGINAL_BUILD_NO.substring(ORIGINAL_BUILD_NO.length() - 4,
                                ORIGINAL_BUILD_NO.length());
                    }
                }
                return ORIGINAL_BUILD_NO;
            }
        }
        return "0000";
    }

    public static String getAppVersionName()
    {
        if (TextUtils.isEmpty(mAppVersionName))
        {
            genAppVersionName();
        }

        return mAppVersionName;
    }

    /**
     * A non-empty DevConfig version wins; otherwise the result is whatever Settings stores.
     */
    public static String getAppVersion()
    {
        String version = DevConfig.getInstance().getQuaVersion();
        if (TextUtils.isEmpty(version))
        {
            version = Settings.get().getAppVersion();
        }
        return version;

    }

    /**
     * Returns 0 when the package lookup fails; the exception is swallowed.
     */
    public static int getAppVersionCode()
    {
        int appVersionCode = 0;
        String packageName = app.getPackageName();

        try
        {
            appVersionCode = app.getPackageManager().getPackageInfo(
                    packageName, 0).versionCode;
        } catch (Exception e)
        {
        }
        return appVersionCode;
    }

    /**
     * Joins versionName and versionCode with '_'; for example "2.0" and 15 give "2.0_15". Returns
     * "" when the lookup fails.
     */
    public static String getAppVersionName4RQD()
    {
        StringBuffer sb = new StringBuffer();
        String packageName = app.getPackageName();
        try
        {
            PackageInfo info = app.getPackageManager().getPackageInfo(
                    packageName, 0);
            sb.append(info.versionName);
            sb.append("_");
            sb.append(info.versionCode);
        } catch (PackageManager.NameNotFoundException e)
        {
        } catch (Exception e)
        {
        }

        return sb.toString();
    }

    /**
     * Example: versionName "2.0" with BUILD_NO "3626" gives "2.0.3626.hz". The tag is appended
     * outside the try, so a failed lookup still yields ".hz".
     */
    public static String getAppVersionName4Crash()
    {
        StringBuffer sb = new StringBuffer();
        String packageName = app.getPackageName();
        try
        {
            PackageInfo info = app.getPackageManager().getPackageInfo(
                    packageName, 0);
            sb.append(info.versionName);
            sb.append(".");
            sb.append(getBuildNo());
        } catch (PackageManager.NameNotFoundException e)
        {} catch (Exception e)
        {}
        String s = getVersionNameTag();
        if (!TextUtils.isEmpty(s))
        {
            sb.append(".");
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * 获取渠道号
     */
    public static String getChannelId()
    {
        // mChannelId starts with a fixed default, so genChannelId runs here only if something has
        // set the field to null.
        if (mChannelId == null)
        {
            genChannelId();
        }
        return mChannelId;
    }

    /**
     * Joins the release name and the API level with '_'; for example "10_29". An empty release
     * name gives "NA_29".
     */
    public static String getAndroidVersion()
    {
        StringBuffer sb = new StringBuffer();

        String sysVersion = android.os.Build.VERSION.RELEASE;

        if (TextUtils.isEmpty(sysVersion))
        {
            sb.append("NA");
        } else
        {
            sb.append(sysVersion);
        }

        sb.append("_");
        sb.append(android.os.Build.VERSION.SDK_INT);
        return sb.toString();
    }

    /**
     * Drops every character up to code 32 (space and control characters), plus '/', '_', '&', '|'
     * and '-'. Because of this, '_' appears in getUA's result only as its own separator. Example:
     * "Galaxy S-10_x" becomes "GalaxyS10x". Null or empty input gives "NA".
     */
    public static StringBuffer filter(String str)
    {
        StringBuffer sb = new StringBuffer();
        if (TextUtils.isEmpty(str))
        {
            sb.append("NA");
        } else
        {
            char[] chars = str.toCharArray();
            for (int i = 0; i < chars.length; i++)
            {
                if (chars[i] <= 32 || chars[i] == 47 || chars[i] == 95
                        || chars[i] == 38 || chars[i] == 124 || chars[i] == '-')
                {
                    continue;
                } else
                {
                    sb.append(chars[i]);
                }
            }
        }
        return sb;
    }

    /**
     * Joins brand, model, manufacturer and product with '_', each passed through filter. Example:
     * "Acme", "X 1", "Acme" and "x1_eu" give "Acme_X1_Acme_x1eu".
     */
    public static String getUA()
    {
        StringBuffer sb = new StringBuffer();
        String brand = "";

        try
        {
            brand = android.os.Build.BRAND;
        } catch (Exception e)
        {
        }
        sb.append(filter(brand));
        sb.append("_");
        sb.append(filter(android.os.Build.MODEL));
        sb.append("_");
        sb.append(filter(android.os.Build.MANUFACTURER));
        sb.append("_");
        sb.append(filter(android.os.Build.PRODUCT));
        return sb.toString();
    }

    /**
     * Reads only the first line of the .pid file that setPhoneGuid writes. A read failure is
     * printed and treated as no guid. The field is set directly, so no message is dispatched.
     */
    public static void genPhoneGuid()
    {
        String phoneGuid = null;
        try
        {
            phoneGuid = FileUtil.readFirstLine(app.getFilesDir()
                    .getAbsolutePath() + "/.pid");
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(phoneGuid) && !"NA".equals(phoneGuid))
        {
            mPhoneGuid = phoneGuid;
        } else
        {
            mPhoneGuid = "";
        }
    }

    /**
     * Queries every identifier again and overwrites the stored copies, unlike genPhoneTerminal,
     * which prefers stored values. The new MAC goes only into the Terminal object; the stored MAC
     * key is left as it was. Message 13058 is sent after the writes are queued.
     */
    public static void updatePhoneTermianl()
    {
        mPhoneTerminal = new Terminal();
        String androidId = DeviceUtils.getAndroidId();
        mPhoneTerminal.androidId = androidId;
        String androidId_sdcard = DeviceUtils.getAid();
        mPhoneTerminal.androidIdSdCard = androidId_sdcard;//不论有没有读到都会更新
        
        int status = 0;
        String[] imeis = DeviceUtils.getPhoneStateArray();//临时变量,防止无效覆盖
        // IMEI 1 comes from slot 0 of the state array when that slot is non-empty, otherwise from
        // getDeviceId2. IMEI 2 comes only from slot 1. IMSIs follow the same pattern below.
        if (imeis != null && DeviceUtils.hasNonEmptyItem(imeis, 0))
        {
            mPhoneTerminal.imei = imeis[0];
        }
        else
        {
            mPhoneTerminal.imei = DeviceUtils.getDeviceId2();
        }
        if (imeis != null && DeviceUtils.hasNonEmptyItem(imeis, 1))
        {
            mPhoneTerminal.imei2 = imeis[1];
        }
        
        String[] imsis = DeviceUtils.getSimInfoArray();
        if (imsis != null && DeviceUtils.hasNonEmptyItem(imsis, 0))
        {
            mPhoneTerminal.imsi = imsis[0];
        }
        else
        {
            mPhoneTerminal.imsi = DeviceUtils.getSubscriberId2();
        }
        if (imsis != null && DeviceUtils.hasNonEmptyItem(imsis, 1))
        {
            mPhoneTerminal.imsi2 = imsis[1];
        }
        mPhoneTerminal.macAdress = DeviceUtils.getWifiMacAddress();
        
        //按imei,imei2是否为空判断sim卡数
        if (TextUtils.isEmpty(mPhoneTerminal.imei) == false &&
            TextUtils.isEmpty(mPhoneTerminal.imei2) == false)
        {
            status = 2;
        }
        else if (TextUtils.isEmpty(mPhoneTerminal.imei) &&
                 TextUtils.isEmpty(mPhoneTerminal.imei2))
        {
            status = 0;
        }
        else
        {
            status = 1;
        }
        
        Settings.get().setAsync("key_android_id_sdcard",
                mPhoneTerminal.androidIdSdCard);
        Settings.get().setAsync("key_device_sim_count", String.valueOf(status));
        Settings.get().setAsync("key_device_imei1", mPhoneTerminal.imei);
        Settings.get().setAsync("key_device_imei2", mPhoneTerminal.imei2);
        Settings.get().setAsync("key_device_imsi1", mPhoneTerminal.imsi);
        Settings.get().setAsync("key_device_imsi2", mPhoneTerminal.imsi2);
        Settings.get().setAsync("key_device_mid", mPhoneTerminal.mid);
        DeviceUtils.saveAid(androidId, androidId_sdcard); //新计算的值负责更新本地值
        MessageHandler.getInstance().sendEmptyMessage(13058);
    }

    /**
     * Builds the Terminal, preferring values stored by earlier runs. The stored SIM count is
     * parsed with Integer.parseInt, so that key must hold a decimal integer.
     */
    public static void genPhoneTerminal()
    {
        mPhoneTerminal = new Terminal();

        String androidId = DeviceUtils.getAndroidId();
        mPhoneTerminal.androidId = androidId;

        String sdCardId = Settings.get().getString("key_android_id_sdcard", "");
        if (!TextUtils.isEmpty(sdCardId))
        {
            // '|' is replaced with '?' both in the Terminal field and in the copy stored here.
            mPhoneTerminal.androidIdSdCard = sdCardId.replace("|", "?");
        } else
        {
            try
            {
                sdCardId = DeviceUtils.getAid();
                if (!TextUtils.isEmpty(sdCardId))
                {
                    mPhoneTerminal.androidIdSdCard = sdCardId.replace("|", "?");
                    Settings.get().setAsync("key_android_id_sdcard",mPhoneTerminal.androidIdSdCard);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        // 取得手机的设备ID和IMEI，IMSI
        String imei1;
        String imei2;
        String imsi1;
        String imsi2;
        imei1 = Settings.get().getString("key_device_imei1", "");// sp
        imei2 = Settings.get().getString("key_device_imei2", "");// sp
        imsi1 = Settings.get().getString("key_device_imsi1", "");// sp
        imsi2 = Settings.get().getString("key_device_imsi2", "");// sp

        String count = Settings.get().getString("key_device_sim_count", "0");
        int status = Integer.parseInt(count);
        LogUtils.logInfo("imei", "<genPhoneTerminal> simCount:" + status);

        // A count of 0 also covers a device where nothing was found before. The query therefore
        // repeats on each init until an IMEI is found, and the new count is stored.
        if (status == 0)
        {
            String[] imeis = DeviceUtils.getPhoneStateArray();
            if (imeis != null && DeviceUtils.hasNonEmptyItem(imeis, 0))
            {
                status = 1;
                mPhoneTerminal.imei = imeis[0];
            } else
            {
                mPhoneTerminal.imei = DeviceUtils.getDeviceId2();
                if (!TextUtils.isEmpty(mPhoneTerminal.imei))
                {
                    status = 1;
                }
            }

            if (imeis != null && DeviceUtils.hasNonEmptyItem(imeis, 1))
            {
                status = 2;
                mPhoneTerminal.imei2 = imeis[1];
            }

            String[] imsis = DeviceUtils.getSimInfoArray();
            if (imsis != null && DeviceUtils.hasNonEmptyItem(imsis, 0))
            {
                mPhoneTerminal.imsi = imsis[0];
            } else
            {
                mPhoneTerminal.imsi = DeviceUtils.getSubscriberId2();
            }
            if (imsis != null && DeviceUtils.hasNonEmptyItem(imsis, 1))
            {
                mPhoneTerminal.imsi2 = imsis[1];
            }
            Settings.get().setAsync("key_device_sim_count", String.valueOf(status));
            Settings.get().setAsync("key_device_imei1", mPhoneTerminal.imei);
            Settings.get().setAsync("key_device_imei2", mPhoneTerminal.imei2);
            Settings.get().setAsync("key_device_imsi1", mPhoneTerminal.imsi);
            Settings.get().setAsync("key_device_imsi2", mPhoneTerminal.imsi2);
        } else
        {
            // 之前成功获取到了数据,尝试着直接赋值
            if (status == 1)
            {
                mPhoneTerminal.imei = imei1;
                mPhoneTerminal.imsi = imsi1;
            } else if (status == 2)
            {
                mPhoneTerminal.imei = imei1;
                mPhoneTerminal.imei2 = imei2;
                mPhoneTerminal.imsi = imsi1;
                mPhoneTerminal.imsi2 = imsi2;
            }
        }

        String macAddress = Settings.get().getString("key_device_mac_address",
                "");// sp
        // The MAC is cached after the first lookup. An empty Wi-Fi MAC is looked up again on each
        // init.
        if (TextUtils.isEmpty(macAddress))
        {
            mPhoneTerminal.macAdress = DeviceUtils.getWifiMacAddress();
            Settings.get().setAsync("key_device_mac_address",
                    mPhoneTerminal.macAdress);
        } else
        {
            mPhoneTerminal.macAdress = macAddress;
        }

        String mid = Settings.get().getString("key_device_mid", "");
        // With no stored mid, the new Terminal's default mid is stored; otherwise the stored mid
        // is copied into the Terminal.
        if (TextUtils.isEmpty(mid))
        {
            Settings.get().setAsync("key_device_mid", mPhoneTerminal.mid);
        } else
        {
            mPhoneTerminal.mid = mid;
        }
        // sdCardId here is the raw stored or queried string, taken before the '|' replacement
        // applied to the Terminal field.
        DeviceUtils.saveAid(androidId, sdCardId);// 保存ANID值
    }

    /**
     * Example: versionName "2.0" with BUILD_NO "42" gives "2.0 build0042". Only
     * NameNotFoundException is caught.
     */
    public static void genAppVersionName()
    {
        String packageName = app.getPackageName();

        try
        {
            StringBuffer sb = new StringBuffer();
            sb.append(app.getPackageManager().getPackageInfo(packageName, 0).versionName);
            sb.append(" build");
            sb.append(getBuildNo());

            mAppVersionName = sb.toString();
        } catch (PackageManager.NameNotFoundException e)
        {
            mAppVersionName = "NA";
        }
    }

    // 单独取得真实渠道号，不做特殊的策略处理
    public static void genRealChannelId()
    {
        // Reads the first line of assets/channel.ini and takes the part after the first '='.
        // Examples: "channel=1234" gives "1234", and "channel=a=b" gives "a". "channel=" splits to
        // one element and gives "NA", as do "0" and an IO error. An empty file leaves "".
        AssetManager am = app.getAssets();
        StringBuffer sb = new StringBuffer();
        InputStream is = null;
        BufferedReader br = null;
        try
        {
            is = am.open("channel.ini");
            br = new BufferedReader(new InputStreamReader(is));
            String line = br.readLine();
            if (line != null)
            {
                String[] arr = line.split("=");
                if (arr != null && arr.length >= 2)
                {
                    sb.append(arr[1]);
                } else
                {
                    sb.append("NA");
                }
            }
        } catch (IOException e)
        {
            sb.append("NA");
        } finally
        {
            IoUtils.closeQuietly(br);
            IoUtils.closeQuietly(is);
        }
        // 加上判断渠道号是否合法
        String str = sb.toString();
        if ("0".equals(str) || "NA".equals(str))
            str = "NA";
        mRealChannelId = str;
    }

    /**
     * Parses the asset the same way as genRealChannelId, but catches every exception and also maps
     * "" to "NA". It overwrites mChannelId unconditionally, then persists it on TaskExecutor; the
     * task stores whatever mChannelId holds when it runs.
     */
    public synchronized static void forceGenChannelId()
    {
        InputStream is = null;
        BufferedReader br = null;
        StringBuffer sb = new StringBuffer();

        try
        {
            is = app.getAssets().open("channel.ini");
            br = new BufferedReader(new InputStreamReader(is));
            String line = br.readLine();
            if (line != null)
            {
                String[] arr = line.split("=");

                if (arr != null && arr.length >= 2)
                {
                    sb.append(arr[1]);
                } else
                {
                    sb.append("NA");
                }
            }
        } catch (Exception e)
        {
            sb.append("NA");
        } finally
        {
            if (br != null)
            {
                try
                {
                    br.close();
                } catch (Exception e)
                {
                }
            }
            if (is != null)
            {
                try
                {
                    is.close();
                } catch (Exception e)
                {
                }
            }
        }
        String str = sb.toString();
        if ("0".equals(str) || "NA".equals(str) || TextUtils.isEmpty(str))
            str = "NA";
        mChannelId = str;
        TaskExecutor.getInstance().execute(new Runnable()
        {
            @Override
            public void run()
            {
                Settings.get().setChannelId(mChannelId);
            }
        });
    }

    /**
     * Does something only when mChannelId is null, and the field starts as "93937". The order of
     * preference is DevConfig, then the last persisted value, then channel.ini. "", "NA" and
     * "0" are treated as absent.
     */
    public synchronized static void genChannelId()
    {
        if (mChannelId == null)
        {
            String tmp;
            tmp = DevConfig.getInstance().getChannelId();//外部替换
            if (!TextUtils.isEmpty(tmp) && !tmp.equals("NA")
                    && !tmp.equals("0"))
            {
                mChannelId = tmp;
                return;
            } else
            {
                // 取上次写入的渠道号
                String lastTemp = Settings.get().getChannelId();
                if (!TextUtils.isEmpty(lastTemp)
                        && !lastTemp.equals("NA")
                        && !lastTemp.equals("0"))
                {
                    mChannelId = lastTemp;
                    return;
                } else
                {
                    // This persists the asset value, so the next start normally takes the Settings
                    // branch. A stored "NA" is rejected there, so the asset is read again.
                    forceGenChannelId();
                }
            }
        }
    }

    /**
     * A stored value of -1 means none has been saved yet; DeviceUtils.getDefaultTimeout supplies
     * the value, which is then stored. The stored int is narrowed to short, so values outside
     * -32768..32767 wrap. Each call replaces the instance.
     */
    public static synchronized void genPatch64ControlInfo()
    {
        patch64ControlInfo = new Patch64ControlInfo();
        patch64ControlInfo.storageSpeed = (short) Settings.get().getInt("key_device_storage_speed", -1);
        if (patch64ControlInfo.storageSpeed < 0)
        {
            patch64ControlInfo.storageSpeed = DeviceUtils.getDefaultTimeout();
            Settings.get().setAsync("key_device_storage_speed", patch64ControlInfo.storageSpeed);
        }
    }

    /**
     * Reads Settings on each call. genQUA sends this value as its ordinal.
     */
    public static AppConst.RootStatus getRootStatus()
    {
        return Settings.get().getDeviceRootStatus();
    }

    public static long getAreacode()
    {
        return mAreacode;
    }

    public static void setAreacode(long mAreacode)
    {
        Global.mAreacode = mAreacode;
    }

    public static long getServerTimeOffset()
    {
        return Settings.get().getServerTimeOffset();
    }

    /**
     * Adds the stored offset to the local clock; for example, a local 1000 ms with offset -250
     * gives 750.
     */
    public static long getSvrCurrentTime()
    {
        long curTime = System.currentTimeMillis();
        curTime += getServerTimeOffset();
        return curTime;
    }

    /**
     * Writes Settings only when the offset differs from the stored one.
     */
    public static void setServerTimeOffset(long timeOffset)
    {
        if (Settings.get().getServerTimeOffset() != timeOffset)
        {
            Settings.get().setServerTimeOffset(timeOffset);
        }
    }

    /**
     * Reads one string meta-data entry from the application's manifest. Returns "" when the entry
     * is absent or on any failure.
     */
    public static String getUUIDFromManifest()
    {
        Context context = Global.app;
        String uuid = "";
        try
        {
            ApplicationInfo appInfo = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(),
                            PackageManager.GET_META_DATA);
            if (appInfo != null && appInfo.metaData != null)
            {
                String uuidTemp = appInfo.metaData
                        .getString("com.tencent.rdm.uuid");
                if (uuidTemp != null)
                {
                    uuid = uuidTemp;
                }
            }
        } catch (Exception e)
        {
        }
        return uuid;
    }

    // 以安装包中classes.dex的CRC作为标识
    public static String getUUID4Crash()
    {
        // Opens the installed APK at sourceDir as a zip and formats the stored CRC-32 of
        // classes.dex as upper-case hex without leading zeros; for example 0x0a2b3c4d gives
        // "A2B3C4D". Returns null when the entry is missing or the file cannot be read. An unknown
        // CRC (-1) formats as sixteen F's.
        String crc = null;
        String s = Global.app.getApplicationInfo().sourceDir;

        ZipFile zf = null;
        try
        {
            zf = new ZipFile(s);
            ZipEntry ze = zf.getEntry("classes.dex");
            if (ze != null)
            {
                crc = Long.toHexString(ze.getCrc()).toUpperCase();
            }
        } catch (IOException e1)
        {
        } finally
        {
            if (zf != null)
            {
                try
                {
                    zf.close();
                } catch (IOException ioe)
                {
                }
            }
        }
        return crc;
    }

    public static void genPhoneStatus()
    {
        // Reuses the PhoneStatus instance and refreshes both memory fields from DeviceUtils on
        // every call.
        if (phoneStatus == null)
            phoneStatus = new PhoneStatus();
        phoneStatus.allMem = DeviceUtils.getTotalMemoryMb() * 1024L;
        phoneStatus.leftMem = DeviceUtils.getTotalMemory() / 1024L;
    }

    public static PhoneStatus getPhoneRealStatus()
    {
        return phoneStatus;
    }

    /**
     * 对推荐信息转成字符串
     * @param recommendId 推荐信息，按BASE64编码，失败返回空
     */
    public static String encodeRecommendIdToString(byte[] recommendId)
    {
        try
        {
            if (recommendId != null && recommendId.length > 0)
            {
                return Base64Util.encodeToString(recommendId, 0);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 把字符串解密成推荐信息
     * @param str 字符串
     */
    public static byte[] decodeRecommendId(String str)
    {
        try
        {
            // Null or empty input returns null without logging. Input that cannot be decoded is
            // logged together with the string and returns null.
            if (!TextUtils.isEmpty(str))
            {
                return Base64Util.decode(str, 0);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
            LogUtils.logWithCaller("BAD_RECOMMENDID", "无法解开：" + str);
        }
        return null;
    }

    public static void setApp(Application applicationParm)
    {
        app = applicationParm;
    }

    public static Application getApp()
    {
        return app;
    }

    public static Activity getAllCurActivity()
    {
        if (curActivity != null)
            return curActivity;
        return null;
    }

    /**
     * Pushes the activity's simple class name onto the recent stack before replacing curActivity.
     * Null clears the current activity without a push. A failed push is printed and does not stop
     * the assignment.
     */
    public static void setCurActivity(Activity activity)
    {
        if (recentActivityStack == null)
        {
            recentActivityStack = new ActivityStack(8);
        }
        if (activity != null)
        {
            try
            {
                recentActivityStack.push(activity.getClass().getSimpleName());
            } catch (RuntimeException e)
            {
                e.printStackTrace();
            }
        }
        curActivity = activity;
    }

    public static String getApplicationName()
    {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        // Returns "" when the package lookup fails.
        String applicationName = "";
        try
        {
            packageManager = getApp().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(
                    getApp().getPackageName(), 0);
            applicationName = (String) packageManager
                    .getApplicationLabel(applicationInfo);
        } catch (PackageManager.NameNotFoundException e)
        {
            applicationName = "";
        }
        return applicationName;
    }

    public static String getRecentActivityString()
    {
        // "NotAdd" means setCurActivity has not been called yet.
        return recentActivityStack == null
                ? "NotAdd" : recentActivityStack.toString();
    }

    public static boolean isAppFront()
    {
        return appFront;
    }

    /**
     * Compares the old value before assigning the new one. A change from foreground to background
     * posts message 1039 and the reverse posts 1040, each with sleepSeconds passed unchanged as
     * the delay. Repeating the current state posts nothing.
     */
    public static void setAppFront(boolean appFront, long sleepSeconds)
    {
        if (Global.appFront && !appFront)
        {
            MessageHandler.getInstance().sendMessageDelayed(MessageHandler.getInstance().obtainMessage(1039),
                    sleepSeconds);
        } else if (!Global.appFront && appFront)
        {
            MessageHandler.getInstance().sendMessageDelayed(MessageHandler.getInstance().obtainMessage(1040),
                    sleepSeconds);
        }

        Global.appFront = appFront;
    }

    public static void setFirstRunThisVersion(boolean firstRunThisVersion)
    {
        Global.firstRunThisVersion = firstRunThisVersion;
    }

    public static boolean isFirstRunThisVersion()
    {
        return firstRunThisVersion;
    }

    public static long getFirstRunTime()
    {
        return firstRunTime;
    }

    public static void setFirstRunTime(long firstRunTime)
    {
        Global.firstRunTime = firstRunTime;
    }

    public static void updateLastActivityCreateTime()
    {
        LogUtils.logInfo("KillMe", "updateLastActivityCreateTime");
        // Only recorded here, with a log line first.
        lastActivityCreateTime = System.currentTimeMillis();
    }

    public static int getCurActivityPageId()
    {
        // Returns -1 unless the current activity implements DeviceInfo, in which case it returns
        // that object's getWidth() result.
        if (curActivity != null && curActivity instanceof DeviceInfo)
        {
            return ((DeviceInfo) curActivity).getWidth();
        }
        return -1;
    }

    public static void setJsBridgeClass(Class[] mClass)
    {
        // Stores the given array reference as is; no copy is made.
        jsBridgeClasses = mClass;
    }

    public static Class[] getJsBridgeClass()
    {
        return jsBridgeClasses;
    }

    public static String getNotificationChannelId()
    {
        return "OEM_APP_STORE_NOTIFICATION";
    }
}

/*
 * Wires up crash handling at start-up. init first passes the context, phone guid and a version
 * string to methods of b, along with the callback, listener and config built by the factory
 * methods below, and prepares an exception directory. It then wraps the process-wide uncaught
 * exception handler. The wrapper swallows timeout exceptions into the shared timeoutFlag and
 * forwards every other throwable to the handler that was installed before it. The a_2 callback
 * builds a multi-line text block of device, build, contact, class loader and memory data.
 */
package com.tencent.basemodule.st.crash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.b.a.a_2;
import com.tencent.b.a.b;
import com.tencent.b.a.c;
import com.tencent.b.report.ReportListener;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.network.environment.model.NoneIdentityInfo;
import com.tencent.basemodule.network.environment.model.identity.IdentityType;
import com.tencent.basemodule.util.DateUtils;
import com.tencent.basemodule.util.DeviceUtils;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.FileUtil;

import java.io.File;

/**
 * 崩溃上报初始化及默认异常处理
 */
public class CrashReporter {

    /**
     * Set by the installed handler when a timeout exception, or one with an empty text, is
     * swallowed. It is never reset here.
     */
    public static boolean timeoutFlag = false;

    public static void init(boolean debug) {
        setupNativeCrash(debug);
        installExceptionHandler();
    }

    public static void setupNativeCrash(final boolean debug) {
        Context context = Global.getApp().getApplicationContext();
        b.a(false, false);
        b.a(true);
        b.b(context, Global.getPhoneGuidAndGen());
        b.a(context, Global.getPhoneGuidAndGen());

        // The version string joins Global.getAppVersionName4RQD and the build number with an
        // underscore, e.g. "1.2.0_345".
        b.c(context, Global.getAppVersionName4RQD() + "_" + Global.getBuildNo());
        c config = createCrashConfig();
        b.a(context, createCrashCallback(), createStatCallback(), debug, config);


        // The directory is <log dir>/exception. It is created with its parents when missing,
        // before its absolute path is passed on.
        String monitorPath = FileUtil.getLogDir() + "/" + "exception";
        File monitorDir = new File(monitorPath);
        if (!monitorDir.exists()) {
            monitorDir.mkdirs();
        }
        // That path is handed over only on SDK level FROYO (API 8) or newer.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            b.a(context, monitorDir.getAbsolutePath(), true);
        }
        b.b(true);
    }

    /**
     * Captures whichever default handler exists at call time, so calling this twice chains a
     * second wrapper over the first.
     */
    public static void installExceptionHandler() {

        final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                // A null throwable returns without reaching the previous handler.
                if (e == null) {
                    return;
                }
                String name = e.toString();
                // TimeoutException 不交给原处理器，只做标记
                if (TextUtils.isEmpty(name) || name.contains("java.util.concurrent.TimeoutException")) {
                    // Matching throwables stop here: only the flag is set, and the previous
                    // handler never runs for them.
                    timeoutFlag = true;
                    return;
                }
                if (timeoutFlag) {
                    ;
                }
                // Every other throwable reaches the handler captured when the wrapper was
                // installed.
                handler.uncaughtException(t, e);
            }
        });
    }

    /**
     * Builds the a_2 implementation passed in at setup. The byte[] method returns null, the String
     * method b builds the text report, and the boolean methods return true.
     */
    public static a_2 createCrashCallback() {
        a_2 callback = new a_2() {
            // Read by b(boolean) to decide on a heap dump; the ten-argument a sets it to false.
            public boolean handled = false;

            @Override
            public byte[] a(boolean b, String s, String s1, String s2, int i, long l) {
                return null;
            }

            @Override
            public String b(boolean b, String s, String s1, String s2, int i, long l) {
                // Output is key:value lines in a fixed order: deviceInfo, qua, mVersionName,
                // contact, uuid, crashTime, vmMemory. The method's arguments are ignored.
                StringBuffer sb = new StringBuffer();
                sb.append("deviceInfo:").append(DeviceUtils.getCpuAbis()).append("\n");
                sb.append("qua:").append(Global.getQUA()).append("\n");

                StringBuilder contactSb = new StringBuilder();

                // contactSb holds the current activity's simple class name, when there is one,
                // then a comma and the recent-activity string.
                if (Global.getAllCurActivity() != null) {
                    contactSb.append(Global.getAllCurActivity().getClass().getSimpleName());
                }
                contactSb.append(",").append(Global.getRecentActivityString());


                sb.append("mVersionName:").append(Global.getAppVersionName4Crash() + "\n");

                IdentityType type = NoneIdentityInfo.getInstance().getIdentityType();
                StringBuffer contact = new StringBuffer();
                // Contact starts with "qq:" for a MOBILEQ identity and with the channel id
                // otherwise, then "--" and the activity text, e.g. "qq:--MainActivity,<recent>".
                if (type == IdentityType.MOBILEQ) {
                    contact.append("qq:");
                } else {
                    contact.append(Global.getChannelId());
                }
                contact.append("--");
                contact.append(contactSb.toString());
                //添加classLoader的信息
                try {
                    // The class loader text follows another "--". Any exception while reading it
                    // is ignored, so the report is still built.
                    ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
                    if (classLoader != null) {
                        contact.append("--");
                        contact.append(classLoader.toString());
                    }
                } catch (SecurityException e) {
                    //nothing
                } catch (Exception e) {
                    //nothing
                }
                sb.append("contact:").append(contact.toString() + "\n");
                sb.append("uuid:").append(Global.getUUID4Crash() + "\n");
                sb.append("crashTime:").append(DateUtils.nowAsString() + "\n");
                // The three Runtime figures are formatted by FileSizeFormatter and joined into one
                // vmMemory line, separated by ", ".
                String maxMemory = FileSizeFormatter.formatSize(Runtime.getRuntime().maxMemory());
                String totalMemory = FileSizeFormatter.formatSize(Runtime.getRuntime().totalMemory());
                String freeMemory = FileSizeFormatter.formatSize(Runtime.getRuntime().freeMemory());
                StringBuffer sb2 = new StringBuffer();
                sb2.append("maxMemory=").append(maxMemory).append(", ");
                sb2.append("totalMemory=").append(totalMemory).append(", ");
                sb2.append("freeMemory=").append(freeMemory).append("\n");
                sb.append("vmMemory:").append(sb2.toString());


                return sb.toString();
            }

            @Override
            public void a(boolean b) {
            }

            @Override
            public boolean b(boolean b) {
                // Dumps the heap only when handled is true. Any Throwable from the dump is
                // swallowed, and true is returned either way.
                try {
                    if (handled) {
                        HeapDumper heapDumper = new HeapDumper();
                        heapDumper.dumpHeap();
                    }
                } catch (Throwable e) {

                }

                return true;
            }

            @Override
            public boolean a(boolean b, String s, String s1, String s2, int i, long l, String s3, String s4, String s5, String s6) {
                try {
                    // handled ends up false on both paths, and the method returns true.
                    handled = false;
                } catch (Throwable e) {
                    handled = false;
                }
                return true;
            }
        };
        return callback;
    }

    /**
     * A listener whose two methods do nothing.
     */
    public static ReportListener createStatCallback() {
        ReportListener callback = new ReportListener() {
            @Override
            public void onStatus(int i) {
            }

            @Override
            public void onReport(int i, int i1, long l, long l1, boolean b, String s) {
            }

        };
        return callback;
    }

    public static c createCrashConfig() {
        // A new config object is built on every call, with a(false) applied.
        c config = new c();
        config.a(false);
        return config;
    }
}

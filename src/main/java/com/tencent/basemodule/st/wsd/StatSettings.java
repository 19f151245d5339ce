/*
 * Reads the stat network type and report size from the global Settings object on each call,
 * without caching.
 */
package com.tencent.basemodule.st.wsd;

import com.tencent.basemodule.globalsettings.Settings;

public class StatSettings {

    public static int getNetType() {
        return Settings.get().getSTNetType();
    }

    @Deprecated
    public static int getReportSize() {
        return Settings.get().getSTReportSize();
    }
}

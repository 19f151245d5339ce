/*
 * Fixes the app status constant to Global.AppStatus.OFFICIAL at compile time.
 */
package com.tencent.basemodule;

import com.tencent.basemodule.common.Global;

public final class AppConfig {

    public static final Global.AppStatus appStatus = Global.AppStatus.OFFICIAL;
}

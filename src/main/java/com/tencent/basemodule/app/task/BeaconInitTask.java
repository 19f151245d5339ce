/*
 * Passes app identity data into the Beacon library. In order it passes a map holding the QUA
 * prefix, the phone GUID, the channel id and a version string, and finally the Application with
 * fixed arguments.
 */
package com.tencent.basemodule.app.task;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.tencent.basemodule.common.Global;

import java.util.HashMap;
import java.util.Map;

public class BeaconInitTask extends AbstractTask {

    @Override
    public boolean doInit() throws Exception {

        Map<String, String> map = new HashMap<String, String>();
        // Takes the part before the first slash, so ABC/123 gives ABC. With no slash, indexOf is
        // -1 and substring throws, which fails the whole task.
        map.put("A60", Global.getQUA()
                .substring(0, Global.getQUA().indexOf("/")));
        com.tencent.beacon.f.a.a(map);

        com.tencent.beacon.f.a.b(Global.getPhoneGuidAndGen());
        com.tencent.beacon.f.a.c(Global.getChannelId());

        try {
            String pkgName = Global.getApp().getPackageName();
            PackageInfo info =
                    Global.getApp().getPackageManager().getPackageInfo(pkgName, 0);
            String version = "";
            if (info != null) {
                // For example, versionName 1.2, versionCode 12 and build 345 give 1.2_12_345.
                version = info.versionName + "_" + info.versionCode + "_" + Global.getBuildNo();
            }
            if (!TextUtils.isEmpty(version)) {
                com.tencent.beacon.f.a.a(version);
            }
        } catch(Exception e) {
            // Do nothing
        }

        com.tencent.beacon.f.a.a(Global.getApp(), true, 0, new com.tencent.beacon.g.a() {
            @Override
            public void a() {
            }

            @Override
            public void b() {
            }
        }, null);

        return true;
    }
}

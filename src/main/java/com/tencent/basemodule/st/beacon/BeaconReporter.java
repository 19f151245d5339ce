/*
 * Builds a field map for an event key and hands it, with the success flag and timing arguments, to
 * com.tencent.beacon.f.a.a. Fixed fields B1 to B4 come from Global and DeviceUtils, and caller
 * values fill B8 upward.
 */
package com.tencent.basemodule.st.beacon;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.util.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

public class BeaconReporter {
    /**
     * Short form: completeTime defaults to -1 and realTime to true.
     */
    public static void report(String key, boolean success, String... values) {
        report(key, success, -1L, true, values);
    }

    public static void report(String key, boolean success, long completeTime, boolean realTime, String... values) {

        Map map = new HashMap();
        map.put("B1", Global.getQUAForBeacon());
        map.put("B2", Global.getPhoneGuidAndGen());
        map.put("B3", DeviceUtils.getDeviceId2());
        map.put("B4", String.valueOf(success));

        if (values != null) {
            // Caller values start at B8, so B5 to B7 are never set here. For example, two values
            // land in B8 and B9.
            int i = 8;
            for (String str : values) {
                map.put("B" + i, str);
                i++;
            }
        }
        com.tencent.beacon.f.a.a(key, success, completeTime, -1L, map, realTime);
    }
}

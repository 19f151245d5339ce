/*
 * Computes the emulator flag once, when the class is initialised, from the build fingerprint,
 * hardware and product strings; String.valueOf turns a null field into "null", so the checks never
 * throw.
 */
package com.tencent.basemodule.network.detect;

import android.os.Build;

/**
 * Whether the app runs on an emulator (1) or not (0); sent with every auth request.
 */
public class SimulatorDetector {

    public static int checkResult = detect();

    static int detect() {
        String fingerprint = String.valueOf(Build.FINGERPRINT);
        String hardware = String.valueOf(Build.HARDWARE);
        boolean emulator = fingerprint.startsWith("generic") || fingerprint.contains("emulator")
                || hardware.equals("goldfish") || hardware.equals("ranchu")
                || String.valueOf(Build.PRODUCT).contains("sdk");
        return emulator ? 1 : 0;
    }
}

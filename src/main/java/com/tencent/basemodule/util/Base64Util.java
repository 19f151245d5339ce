/*
 * Thin static wrappers that pass straight to android.util.Base64; decode throws
 * IllegalArgumentException on bad input, as the platform does.
 */
package com.tencent.basemodule.util;

import android.util.Base64;

/**
 * Base64 with android.util.Base64 flags (0 = DEFAULT, 2 = NO_WRAP).
 */
public class Base64Util {

    public static String encodeToString(byte[] input, int flags) {
        return Base64.encodeToString(input, flags);
    }

    public static byte[] decode(String str, int flags) {
        return Base64.decode(str, flags);
    }
}

/*
 * Closes streams without letting a null argument or a close failure escape, for use in finally
 * blocks.
 */
package com.tencent.basemodule.util;

import java.io.Closeable;

public class IoUtils {

    /**
     * Closes the stream, if any, and ignores any error from closing it.
     */
    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (Exception ignored) {
        }
    }
}

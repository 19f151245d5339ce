package com.tencent.patch.sdk.util.storage;

import java.io.File;

/**
 * Stand-in for the patch SDK's storage helper.
 */
public class StorageUtil {

    /**
     * Free bytes on the volume of the path (or of its nearest existing parent), -1 when neither the
     * path nor a parent exists.
     */
    public static float getAvailableSpace(String path) {
        File file = path == null ? null : new File(path).getAbsoluteFile();
        while (file != null && !file.exists()) {
            file = file.getParentFile();
        }
        return file == null ? -1 : file.getUsableSpace();
    }
}

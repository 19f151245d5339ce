/*
 * Checks zip entry names for path traversal, and is the exception thrown for such entries.
 */
package com.tencent.basemodule.zip;

import java.io.IOException;
import java.util.zip.ZipEntry;

/**
 * Thrown for a zip entry whose name could escape the folder it is extracted to.
 */
public class RejectedEntryException extends IOException {

    public RejectedEntryException() {
        super("rejected zip entry");
    }

    /**
     * True for a name that climbs out with "..", or that is absolute.
     */
    public static boolean isRejected(ZipEntry entry) {
        String name = entry == null ? null : entry.getName();
        if (name == null) {
            return false;
        }
        // Backslashes count as separators, so "..\x" is rejected like "../x". "a..b/c" passes,
        // because ".." is only rejected as a whole path part.
        String path = name.replace('\\', '/');
        return path.startsWith("/") || path.equals("..") || path.startsWith("../")
                || path.contains("/../") || path.endsWith("/..");
    }
}

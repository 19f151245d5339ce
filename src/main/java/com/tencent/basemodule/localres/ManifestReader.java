/*
 * Reads the JAR manifest text out of an APK or other zip archive and returns it as a string. It
 * opens the archive, looks up the manifest entry, reads it through FileNameHelper, and closes the
 * stream and then the archive in the finally block, whichever way the try ends.
 */
package com.tencent.basemodule.localres;

import com.tencent.basemodule.util.FileNameHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ManifestReader {
    public static String readManifest(String apkPath) {

        String content = "";
        ZipFile zipFile = null;
        InputStream fileInputStream = null;
        try {
            zipFile = new ZipFile(apkPath);
            if (new File(apkPath).exists()) {
                ZipEntry entry = zipFile.getEntry("META-INF/MANIFEST.MF");
                if (entry == null) {
                    // Falls back to the backslash spelling of the entry name when the
                    // forward-slash lookup finds nothing.
                    entry = zipFile.getEntry("META-INF\\MANIFEST.MF");
                }

                if (entry != null) {
                    fileInputStream = new BufferedInputStream(zipFile.getInputStream(entry));
                    content = FileNameHelper.readStreamToString(fileInputStream);
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Stays empty when the file is missing, has no manifest entry, or an IOException occurs.
        return content;
    }
}

/*
 * Turns text and file contents into lowercase hex MD5 digests, reads streams as UTF-8 text and
 * maps keys to file-name-safe strings. md5Prefix does the file hashing, and getFileMd5 hashes a
 * whole file through it. md5Hex and md5Prefix share toHex for their output. Every hashing path
 * returns an empty string instead of throwing.
 */
package com.tencent.basemodule.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

/**
 * MD5 helpers and the names derived from them for cache files, splash pictures and download
 * tickets.
 */
public class FileNameHelper {

    /**
     * Null text and any failure both give the empty string, so callers cannot tell the two apart
     * from the result alone.
     */
    public static String md5Hex(String text) {
        if (text == null) {
            return "";
        }
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            return toHex(digest.digest(text.getBytes("UTF-8")));
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * MD5 of the length bytes of the file that start at offset; "" when the file cannot be read.
     */
    public static String md5Prefix(String path, long offset, long length) {
        FileInputStream in = null;
        try {
            in = new FileInputStream(path);
            // skip can move less than asked, for example past the end of a short file; the hash
            // would then start at the wrong byte, so that case returns empty.
            if (in.skip(offset) != offset) {
                return "";
            }
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buffer = new byte[8192];
            long left = length;
            while (left > 0) {
                // Each read is capped at what is left, so exactly length bytes are hashed even
                // when the file is longer.
                int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                if (read < 0) {
                    return "";
                }
                digest.update(buffer, 0, read);
                left -= read;
            }
            return toHex(digest.digest());
        } catch (Exception e) {
            return "";
        } finally {
            IoUtils.closeQuietly(in);
        }
    }

    public static String getFileMd5(File file) {
        // A missing file makes the open fail, which gives the empty string.
        return md5Prefix(file.getAbsolutePath(), 0L, file.length());
    }

    /**
     * Decoding waits until the whole stream is buffered, so a multi-byte UTF-8 character split
     * across two 4096-byte reads stays intact. The stream is left open for the caller.
     */
    public static String readStreamToString(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }

    /**
     * A file name made of the key's letters, digits, '.', '-' and '_'; every other character
     * becomes '_'.
     */
    public static String toSafeName(String key) {
        // Example: "a b/c.txt" becomes "a_b_c.txt".
        return key == null ? "" : key.replaceAll("[^A-Za-z0-9._-]", "_");
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // The high nibble is masked after the shift because bytes are signed: 0xAB is -85, and
            // -85 >> 4 is -6, whose low four bits are 0xA, so the output is "ab".
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}

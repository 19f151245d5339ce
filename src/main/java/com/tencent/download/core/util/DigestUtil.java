/*
 * Computes an MD5 hash with the platform MessageDigest and renders its bytes as text, one pair of
 * hex characters per byte.
 */
package com.tencent.download.core.util;

import java.security.MessageDigest;

/**
 * Hex digests of byte arrays.
 */
public class DigestUtil {

    /**
     * Lower-case hex MD5 of the data, or null when the digest is not available.
     */
    public static String md5(byte[] data) {
        try {
            // MD5 always gives 16 bytes, so the result is 32 characters.
            byte[] digest = MessageDigest.getInstance("MD5").digest(data);
            StringBuilder sb = new StringBuilder(digest.length * 2);
            for (byte b : digest) {
                // Masking with 0xf drops the sign extension of negative bytes, and each byte
                // always yields two digits, so 0x0a becomes "0a" with its leading zero kept.
                sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        }
    }
}

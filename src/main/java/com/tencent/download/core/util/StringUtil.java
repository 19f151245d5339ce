/*
 * Turns report field values into URL-encoded UTF-8 text and maps null strings to empty ones.
 */
package com.tencent.download.core.util;

import java.net.URLEncoder;

/**
 * String helpers for report fields.
 */
public class StringUtil {

    /**
     * URL-encodes the text as UTF-8; with spaceAsPlus false a space becomes "%20". Null gives "".
     */
    public static String encode(String text, boolean spaceAsPlus) {
        if (text == null) {
            return "";
        }
        try {
            String encoded = URLEncoder.encode(text, "UTF-8");
            // URLEncoder writes a space as "+" and a literal plus as "%2B", so only spaces change
            // here; for example "a b+c" becomes "a+b%2Bc" and then "a%20b%2Bc".
            return spaceAsPlus ? encoded : encoded.replace("+", "%20");
        } catch (Exception e) {
            // If encoding fails, the raw text is returned unencoded rather than an empty value.
            return text;
        }
    }

    public static String nonNull(String text) {
        return text == null ? "" : text;
    }
}

/*
 * Provides string helpers for display and parsing: whitespace removal, compact counts in 万/亿
 * units, comma and literal-delimiter splitting, two-digit padding, fixed-digit decimal formatting,
 * and parsers that return a fallback instead of throwing. Each method is static and keeps no state
 * between calls.
 */
package com.tencent.basemodule.util;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {
    /**
     * A shared empty Spanned that callers can return instead of creating a new one.
     */
    static public  final Spanned emptySpanned = new SpannableString("");

    public static String stripWhitespace(String text) {
        if (text == null) {
            return null;
        }
        // The \s* alternative matches any run of whitespace, so replaceAll removes all whitespace,
        // not only tabs and line breaks.
        String target = "\\s*|\t|\r|\n";
        Pattern p = Pattern.compile(target);
        Matcher m = p.matcher(text);
        String result = m.replaceAll("");
        // When nothing is left (empty or all-whitespace input), the original text plus a fixed
        // marker is returned, so "  " becomes "  replace blank is null;".
        if (TextUtils.isEmpty(result)) {
            result = text + "replace blank is null;";
        }
        return result;
    }

    /**
     * Bands: under 10,000 the count is printed as is. Under 100,000 it shows one decimal of 万
     * (12,345 → 1.2345 → "1.2万"). Under 100,000,000 it shows whole 万 by truncating division
     * (123,456 → "12万"). Under 1,000,000,000 it shows one decimal of 亿, and above that whole 亿,
     * truncated. Negative counts return null.
     */
    public static String formatCount(long cnt) {
        if (cnt < 0) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        StringBuilder unit = new StringBuilder();

        DecimalFormat decimalFormat;
        double num;
        if (cnt < 10000) {
            decimalFormat = new DecimalFormat("#0");
            num = cnt;
        } else if (cnt < 100000) {
            // DecimalFormat rounds half-even by default, so the single decimal digit is rounded,
            // not truncated.
            num = (double)cnt / 10000;
            decimalFormat = new DecimalFormat("#0.0");
            unit.append("万");
        } else if (cnt < 100000000) {
            // The long division happens before the result is widened to double, so the remainder
            // is dropped.
            num = cnt / 10000;
            decimalFormat = new DecimalFormat("#0");
            unit.append("万");
        } else if (cnt < 1000000000) {
            num = (double)cnt / 100000000;
            decimalFormat = new DecimalFormat("#0.0");
            unit.append("亿");
        } else {
            num = cnt / 100000000;
            decimalFormat = new DecimalFormat("#0");
            unit.append("亿");
        }

        sb.append(decimalFormat.format(num)).append(unit);

        return sb.toString();
    }

    public static ArrayList<String> splitToList(String text_splitByComma) {
        ArrayList<String> arrayList = new ArrayList<>();
        if (!TextUtils.isEmpty(text_splitByComma)) {
            // String.split already drops trailing empty pieces and the loop drops interior ones,
            // so "a,,b," yields [a, b]. Null or empty input yields an empty list.
            String[] strings = text_splitByComma.split(",");
            for (int i = 0; i < strings.length; i++) {
                if (!TextUtils.isEmpty(strings[i])) {
                    arrayList.add(strings[i]);
                }
            }
        }

        return arrayList;
    }

    public static boolean isFirstItemNonEmpty(List<String> list) {
        return list != null && list.size() > 0 && !TextUtils.isEmpty(list.get(0));
    }

    /**
     * Returns 0 for null, empty or unparsable text, so a result of 0 cannot be told apart from a
     * failed parse.
     */
    public static long parseLongSafe(String str) {
        long res = 0;
        try {
            res = Long.parseLong(str);
        } catch (Exception e) {

        }
        return res;
    }

    public static int parseIntOrDefault(String str, int defaultV) {
        int res = defaultV;
        try {
            res = Integer.parseInt(str);
        } catch (Exception e) {

        }
        return res;
    }

    public static int parseIntSafe(String str) {
        return parseIntOrDefault(str, 0);
    }

    //限定一个数字返回字符串全为2位
    public static String twoDigits(int digit){
        // Negative values clamp to "00". Values of 100 or more keep all their digits, so 123 stays
        // "123" while 5 becomes "05".
        if (digit < 0) {
            return "00";
        }

        return String.format("%02d", digit);
    }

    /**
     * Splits on the literal delimiter (not a regex), keeps interior empty pieces and drops only
     * trailing ones: "a,,b,," with "," gives [a, "", b]. An empty source gives an empty array; a
     * null argument or an empty delimiter gives null.
     */
    public static String[] splitByDelimiter(String src, String delimiter) {
        if (src == null || delimiter == null || delimiter.length() == 0) {
            return null;
        }

        ArrayList<String> splitArray = new ArrayList<>();
        int inPos = 0;
        int pos = 0;
        while (true) {
            pos = src.indexOf(delimiter, inPos);
            if (pos >= 0) {
                splitArray.add(src.substring(inPos, pos));
                inPos = pos + delimiter.length();
            } else {
                //split last one
                splitArray.add(src.substring(inPos));
                break;
            }
        }

        // Walks back from the end so that only the trailing run of empty strings is removed.
        int i = splitArray.size() - 1;
        while (i >= 0 && splitArray.get(i).length() == 0) {
            splitArray.remove(i);
            --i;
        }

        return splitArray.toArray(new String[0]);
    }

    /**
     * 格式化double类型的数字
     *
     * @param number 传递进来的number
     *
     * @param pointLength 精确到小数点后几位
     */
    public static String formatDecimal(double number, int pointLength) {
        if (pointLength <= 0) {
            // With no decimal places, the number is rounded half-up by Math.round and printed as
            // an integer.
            return new StringBuilder().append((int) Math.round(number)).toString();
        }
        StringBuilder sbuilder = new StringBuilder();
        // 将传进数字整数部分保存
        if (Math.round((number - (int) number) * Math.pow(10, pointLength)) >= Math.pow(10, pointLength)) {
            sbuilder.append((int) number + 1);
        } else {
            sbuilder.append((int) number);
        }
        // 加上点
        sbuilder.append(".");
        // 将传进数字小数部分按pointLength位四舍五入
        double temp = 1;
        for (int i = 0; i < pointLength; i++) {
            temp *= 10;
        }
        long decimal = Math.abs(Math.round((number - (int) number) * temp));
        // 将小数部分补0补齐
        for (int i = 0; i < pointLength; i++) {
            temp /= 10;
            // Each pass takes the next digit from the left, and %10 discards the higher digits, so
            // leading zeros are kept: decimal 5 with two places prints "05", as in 1.05.
            sbuilder.append((long) (decimal / temp) % 10);
        }

        return sbuilder.toString();
    }

    public static boolean equalsIgnoreCase(String s1, String s2) {
        // Returns false when either string is null or empty, so two empty strings do not match.
        return !TextUtils.isEmpty(s1) && !TextUtils.isEmpty(s2) && s1.toLowerCase().equals(s2.toLowerCase());
    }

    public static String[] cachedStrings = new String[6];
    /**
     * Every element is followed by a comma, so ["a","b"] gives "[a,b,]". An empty list gives "[]"
     * and a null list gives "[null]".
     */
    public static String listToString(List<String> list) {
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if (list != null) {
            for (String str : list) {
                sb.append(str + ",");
            }
        } else {
            sb.append("null");
        }
        sb.append("]");
        return sb.toString();
    }
}

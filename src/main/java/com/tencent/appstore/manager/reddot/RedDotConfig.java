/*
 * Shared red-dot display limits: a count cap of 100 and its overflow text.
 */
package com.tencent.appstore.manager.reddot;

public class RedDotConfig {
    public static int maxCount = 100;
    public static String overflowText = "99+";

}

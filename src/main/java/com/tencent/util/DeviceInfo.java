/*
 * Static helpers for device identity, storage state, hashing and byte conversion. getDeviceId and
 * getMacAddress keep the first non-blank value in static fields and query system services only
 * while that field is blank. generateUniqueId joins those values with the time, a caller seed and
 * a random number and hashes the result with md5, which formats the digest through
 * bytesToHexUpper. getLogDirectory combines isSdCardMounted and getPackageName, and AccessLogger
 * builds its log folder from it.
 */
package com.tencent.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.access.scheduler.core.AppContext;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class DeviceInfo
{
  /**
   * Empty until first read; if the service returns null, isBlank treats the null as unread and the
   * next call queries again.
   */
  private static String deviceId = "";
  private static String macAddress = "";

  /**
   * Writes the high and low nibble of each byte as separate lowercase hex digits, so leading zeros
   * are kept: 0x0A gives "0a", and -1 gives "ff" because the 0xF mask drops the sign bits after
   * the shift.
   */
  public static String bytesToHex(byte[] bytes)
  {
    if (bytes == null)
      return "";
    String result = "";
    int i = 0;
    while (i < bytes.length)
    {
      String highNibble = result + Integer.toHexString(bytes[i] >> 4 & 0xF);
      result = highNibble + Integer.toHexString(bytes[i] & 0xF);
      i += 1;
    }
    return result;
  }

  /**
   * Masking with 0xFF maps a negative byte to 0..255, and single digits are zero-padded: 5 gives
   * "05", -16 gives "f0", which becomes "F0".
   */
  private static String bytesToHexUpper(byte[] bytes)
  {
    if (bytes == null)
      return "";
    StringBuffer buffer = new StringBuffer();
    int i = 0;
    while (i < bytes.length)
    {
      String hex = Integer.toHexString(bytes[i] & 0xFF);
      if (hex.length() == 1)
        buffer.append("0");
      buffer.append(hex);
      i += 1;
    }
    return buffer.toString().toUpperCase();
  }

  /**
   * Returns "" if anything in the block throws. The time and the random number make repeated calls
   * with the same seed give different results.
   */
  public static String generateUniqueId(String seed)
  {
    String result = "";
    Context context = AppContext.getContext();
    try
    {
      StringBuilder builder = new StringBuilder("");
      String id = getDeviceId(context);
      if (!TextUtils.isEmpty(id))
        builder.append(id);
      String mac = getMacAddress(context);
      if (!TextUtils.isEmpty(mac))
        builder.append(mac);
      // The time is always appended, so the string is never empty and md5's empty-input null path
      // is not reached.
      result = md5(builder.append(System.currentTimeMillis()).append(seed).append(randomInt()).toString());
    }
    catch (Exception ignored)
    {
      // fall back to an empty id
    }
    return result;
  }

  /**
   * A null context returns null without touching the cache; "phone" is the telephony service name.
   */
  public static String getDeviceId(Context context)
  {
    if (context == null)
      return null;
    try
    {
      if (isBlank(deviceId))
      {
        TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService("phone");
        if (telephonyManager != null)
          deviceId = telephonyManager.getDeviceId();
      }
    }
    catch (Exception ignored)
    {
      // keep the cached value when the id cannot be read
    }
    return deviceId;
  }

  /**
   * If the first newline falls within the first 100 characters, the first line is returned;
   * otherwise the first 100 characters. Example: "java.io.IOException: x\n\tat ..." has its
   * newline at 22 and gives "java.io.IOException: x".
   */
  public static String getExceptionSummary(Exception exception)
  {
    String trace = Log.getStackTraceString(exception);
    if (trace == null)
      return "";
    if ((trace.indexOf("\n") != -1) && (trace.indexOf("\n") < 100))
      trace = trace.substring(0, trace.indexOf("\n"));
    else if (trace.length() > 100)
      trace = trace.substring(0, 100);
    return trace;
  }

  public static String getLogDirectory()
  {
    String path = "";
    if (isSdCardMounted())
    {
      String packageName = getPackageName();
      // With no app context, getPackageName returns null and string concatenation puts "null" into
      // the path.
      path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + packageName + "/AccessSchedulerDir";
    }
    return path;
  }

  public static String getMacAddress(Context context)
  {
    if (context == null)
      return null;
    try
    {
      if (isBlank(macAddress))
      {
        WifiManager wifiManager = (WifiManager)context.getSystemService("wifi");
        if (wifiManager != null)
        {
          WifiInfo connectionInfo = wifiManager.getConnectionInfo();
          if (connectionInfo != null)
            macAddress = connectionInfo.getMacAddress();
        }
      }
    }
    catch (Exception ignored)
    {
      // keep the cached value when the address cannot be read
    }
    return macAddress;
  }

  public static String getPackageName()
  {
    String packageName = null;
    Context context = AppContext.getContext();
    if (context != null)
      packageName = context.getPackageName();
    return packageName;
  }

  /**
   * Whitespace-only strings count as blank.
   */
  public static boolean isBlank(String value)
  {
    return (value == null) || (value.trim().length() == 0);
  }

  public static boolean isSdCardMounted()
  {
    return "mounted".equals(Environment.getExternalStorageState());
  }

  /**
   * Returns null for null or empty input, or when the MD5 algorithm is unavailable. Otherwise the
   * 16-byte digest becomes 32 uppercase hex characters; getBytes uses the platform default
   * charset.
   */
  public static String md5(String input)
  {
    if ((input == null) || (input.length() == 0))
      return null;
    MessageDigest digest;
    try
    {
      digest = MessageDigest.getInstance("MD5");
    }
    catch (NoSuchAlgorithmException exception)
    {
      exception.printStackTrace();
      return null;
    }
    digest.update(input.getBytes());
    return bytesToHexUpper(digest.digest());
  }

  public static int randomInt()
  {
    // Math.random() is below 1 and the cast truncates, so the range is 0 to 2147483646.
    return (int)(Math.random() * 2147483647.0D);
  }

  public static int readIntBigEndian(byte[] bytes, int offset)
  {
    // Each mask clears the sign extension from the byte's promotion to int. Example:
    // {0x12,0x34,0x56,0x78} at offset 0 gives 0x12345678. offset+3 must be inside the array.
    return (bytes[offset] << 24 & 0xFF000000) + (bytes[(offset + 1)] << 16 & 0xFF0000) + (bytes[(offset + 2)] << 8 & 0xFF00) + (bytes[(offset + 3)] << 0 & 0xFF);
  }
}

/*
 * Sends log messages to the Android console log and, when switched on, appends them to a per-day
 * text file on external storage. Each level method checks two volatile switches separately, so a
 * message can go to the console, the file, both or neither. File output goes through writeLog,
 * which formats one tab-separated line and writes it under a class-wide lock through one shared
 * FileWriter. That writer is opened on the first file write and reopened after a failed write or a
 * call to closeWriter.
 */
package com.tencent.util;

import android.util.Log;

import com.tencent.access.scheduler.core.AppContext;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class AccessLogger
{
  /**
   * Read without locking by every level method; volatile makes a change from setConsoleEnabled
   * visible to other threads at once.
   */
  private static volatile boolean consoleEnabled = true;
  /**
   * Off by default, so nothing reaches writeLog until setFileEnabled(true) is called.
   */
  private static volatile boolean fileEnabled = false;
  /**
   * Null means the next file write must open the file first; set by writeLog and cleared by
   * closeWriter or after a failed write.
   */
  private static FileWriter logWriter = null;

  /**
   * The field is cleared even when close throws, so the next file write always opens a new writer.
   */
  public static void closeWriter()
  {
    if (logWriter != null)
    {
      try
      {
        logWriter.close();
      }
      catch (Exception exception)
      {
        exception.printStackTrace();
      }
      logWriter = null;
    }
  }

  public static void debug(String tag, String message)
  {
    if (consoleEnabled)
      Log.d(tag, message);
    if (fileEnabled)
      writeLog("D", tag, message, null);
  }

  public static void error(String tag, String message)
  {
    if (consoleEnabled)
      Log.e(tag, message);
    if (fileEnabled)
      writeLog("E", tag, message, null);
  }

  public static String getDate()
  {
    // A new formatter on each call means no formatter instance is shared between threads.
    return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(System.currentTimeMillis()));
  }

  public static String getDateTime()
  {
    return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis()));
  }

  public static void info(String tag, String message)
  {
    if (consoleEnabled)
      Log.i(tag, message);
    if (fileEnabled)
      writeLog("I", tag, message, null);
  }

  public static void setConsoleEnabled(boolean enabled)
  {
    consoleEnabled = enabled;
  }

  public static void setFileEnabled(boolean enabled)
  {
    fileEnabled = enabled;
  }

  public static void warn(String tag, String message)
  {
    if (consoleEnabled)
      Log.w(tag, message);
    if (fileEnabled)
      writeLog("W", tag, message, null);
  }

  public static void warn(String tag, String message, Throwable throwable)
  {
    if (consoleEnabled)
      Log.w(tag, message, throwable);
    if (fileEnabled)
      writeLog("W", tag, message, throwable);
  }

  public static void warn(String tag, Throwable throwable)
  {
    if (consoleEnabled)
      Log.w(tag, throwable);
    if (fileEnabled)
      writeLog("W", tag, null, throwable);
  }

  /**
   * Builds "level TAB time TAB tag TAB [MSG]message TAB [Throwable]trace CRLF", leaving out the
   * message or trace part when it is null. Returns without writing while AppContext has no
   * context.
   */
  private static void writeLog(String level, String tag, String message, Throwable throwable)
  {
    if (AppContext.getContext() == null)
      return;
    StringBuilder builder = new StringBuilder(level + "\t");
    builder.append(getDateTime() + "\t");
    builder.append(tag + "\t");
    if (message != null)
      builder.append("[MSG]" + message + "\t");
    if (throwable != null)
      builder.append("[Throwable]" + Log.getStackTraceString(throwable));
    builder.append("\r\n");
    // Serialises all file writes so lines from different threads do not interleave and the writer
    // is not swapped out during a write.
    synchronized (AccessLogger.class)
    {
      if (logWriter != null)
      {
        try
        {
          logWriter.write(builder.toString());
          logWriter.flush();
        }
        catch (IOException writeException)
        {
          writeException.printStackTrace();
          try
          {
            logWriter.close();
          }
          catch (IOException closeException)
          {
            closeException.printStackTrace();
          }
          // With the writer dropped, the block below reopens the file and writes this same line
          // again.
          logWriter = null;
        }
      }
      // (Re)open the daily log file when no writer is available
      if (logWriter == null)
      {
        // The name is only computed when a writer is opened, so a writer opened on one day keeps
        // writing to that day's file until it is closed or fails.
        String fileName = "scheduler_log_file_" + getDate();
        // While storage is unmounted, every file write drops its line and logs this warning to the
        // console instead.
        if (DeviceInfo.isSdCardMounted())
        {
          String logDirPath = DeviceInfo.getLogDirectory() + "/Log";
          File logDir = new File(logDirPath);
          if (!logDir.exists())
            logDir.mkdirs();
          File logFile = new File(logDirPath, fileName);
          // A directory at the log file's path is removed so a regular file can be created there.
          if (logFile.isDirectory())
            logFile.delete();
          if (!logFile.exists())
          {
            try
            {
              logFile.createNewFile();
            }
            catch (IOException createException)
            {
              // No writer is open at this point, so the line is lost and the next call tries
              // again.
              createException.printStackTrace();
              closeWriter();
              return;
            }
          }
          try
          {
            // FileWriter in append mode, so each reopen keeps what the file already held for
            // that day.
            logWriter = new FileWriter(logFile, true);
            logWriter.write(builder.toString());
            logWriter.flush();
          }
          catch (IOException openException)
          {
            // The writer is cleared, so this line is lost and the next file write retries the
            // open.
            openException.printStackTrace();
            closeWriter();
          }
        }
        else
        {
          Log.w("DOWNLOADER_WARN", "sdcard is not ready, logs will not be saved.");
        }
      }
    }
  }
}

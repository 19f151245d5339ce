/*
 * Serializable log entry with a kind, payload text, timestamp and a priority that starts at -10.
 */
package com.tencent.basemodule.st.wsd.model;

import java.io.Serializable;

public class LogEntry
  implements Serializable
{
  public byte priority = -10;
  public byte kind;
  public String payload;
  public long timestamp;
}

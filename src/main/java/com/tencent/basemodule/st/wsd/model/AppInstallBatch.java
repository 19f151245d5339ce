/*
 * Serializable holder that groups a list of log entries with one app-install record, an entry
 * count and a tag string.
 */
package com.tencent.basemodule.st.wsd.model;

import com.tencent.protocol.jce.StatAppInstall;

import java.io.Serializable;
import java.util.List;

public class AppInstallBatch
  implements Serializable
{
  public int count = 0;
  public List<LogEntry> entries;
  public StatAppInstall installInfo;
  public String tag = "";
}

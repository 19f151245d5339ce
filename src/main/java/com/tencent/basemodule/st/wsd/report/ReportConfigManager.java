/*
 * Holds the reporting configuration: the level at which each log type is sent, how many entries a
 * level stores, and the trigger count and interval per level and network type. The singleton loads
 * the last saved config blob from Settings on first use. updateConfig rebuilds both maps from a
 * config, and for server configs it also saves the global report settings and stops LogDispatcher
 * so its processors are rebuilt. Lookups fall back to built-in defaults that treat timely log
 * types 1 to 6 differently from the rest, and getConfigItem caches those defaults back into
 * delayTriggerMap.
 */
package com.tencent.basemodule.st.wsd.report;

import android.util.SparseArray;

import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.network.support.JceSerializer;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.ReportCfg;
import com.tencent.protocol.jce.ReportCfgItem;
import com.tencent.protocol.jce.ReportTriggerCfgItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ReportConfigManager
{
  public static ReportConfigManager mInstance = null;
  /**
   * Config item per level, including its trigger items per network type. It also receives
   * generated default triggers.
   */
  SparseArray<ReportCfgItem> delayTriggerMap = new SparseArray();
  SparseArray<Integer> level4LogType = new SparseArray();
  /**
   * Timely log types default to level 1, a store count of 0 and Settings-driven trigger values.
   */
  List<Integer> logTypeTimely = new ArrayList(Arrays.asList(new Integer[] { Integer.valueOf(1), Integer.valueOf(2), Integer.valueOf(3), Integer.valueOf(4), Integer.valueOf(5), Integer.valueOf(6) }));

  public static synchronized ReportConfigManager getInstance()
  {
    if (mInstance == null)
    {
      mInstance = new ReportConfigManager();
      // Loading happens while the class lock is held, so concurrent first callers already see the
      // applied config.
      mInstance.loadConfig();
    }
    return mInstance;
  }

  public void loadConfig()
  {
    try
    {
      // Any read or decode failure is ignored and leaves the maps empty, so the defaults apply.
      byte[] blob = Settings.get().getBlob("key_report_config_");
      if (blob != null && blob.length > 0)
        updateConfig((ReportCfg) JceSerializer.decode(blob, ReportCfg.class), false);
    }
    catch (Throwable e)
    {
    }
  }

  /**
   * Both maps are cleared before the new list is read, so a null or empty config leaves only the
   * defaults. A server update first stores the global values and stops the dispatcher, which
   * getInstance creates if it does not exist yet.
   */
  public void updateConfig(ReportCfg cfg, boolean fromServer)
  {
    if (fromServer)
    {
      updateDelayReportConfig(cfg);
      LogDispatcher.getInstance().stop();
    }
    this.delayTriggerMap.clear();
    this.level4LogType.clear();
    if (cfg != null && cfg.reportCfgItemList != null && cfg.reportCfgItemList.size() > 0)
    {
      for (ReportCfgItem item : cfg.reportCfgItemList)
      {
        if (item != null)
        {
          // A later item with the same level replaces the earlier one here, although log-type
          // levels keep the first mapping.
          this.delayTriggerMap.put(item.level, item);
          if (item.logTypeList != null && item.logTypeList.size() > 0)
          {
            for (Integer logType : item.logTypeList)
            {
              // the first level listed for a log type wins
              if (logType != null && this.level4LogType.indexOfKey(logType) < 0)
                this.level4LogType.put(logType, (int) item.level);
            }
          }
        }
      }
    }
  }

  /**
   * Returns the first trigger item of the level whose netType matches the mapped network type.
   * When nothing matches, or the level has no config, a default is built and cached. For example,
   * level 3 with a non-timely log type and net state 3, which maps to net type 4, yields
   * triggerNum 50 and triggerInternal 3600. For levels 101 and 102 with non-timely types the
   * default is null, which is returned and not cached.
   */
  public ReportTriggerCfgItem getConfigItem(byte level, int logType, int netState)
  {
    byte netType = toNetType(netState);
    ReportCfgItem cfgItem = this.delayTriggerMap.get(level);
    ReportTriggerCfgItem triggerItem;
    if (cfgItem != null && cfgItem.reportTriggerCfgItem != null)
    {
      Iterator<ReportTriggerCfgItem> iterator = cfgItem.reportTriggerCfgItem.iterator();
      do
      {
        if (!iterator.hasNext())
        {
          ReportTriggerCfgItem defaultItem = createDefaultTriggerItem(level, logType, netType);
          cacheTriggerItem(level, netType, defaultItem);
          return defaultItem;
        }
        triggerItem = iterator.next();
      } while (triggerItem == null || triggerItem.netType != netType);
      return triggerItem;
    }
    triggerItem = createDefaultTriggerItem(level, logType, netType);
    cacheTriggerItem(level, netType, triggerItem);
    return triggerItem;
  }

  /**
   * The configured level comes first. Otherwise timely types get level 1 and the rest get 102, the
   * level that LogDispatcher serves with CacheLogProcessor.
   */
  public byte getLevel(int logType)
  {
    if (this.level4LogType.indexOfKey(logType) >= 0)
    {
      Integer level = this.level4LogType.get(logType);
      if (level != null)
        return level.byteValue();
    }
    return this.logTypeTimely.contains(Integer.valueOf(logType)) ? (byte) 1 : (byte) 102;
  }

  public int getStoreCount(int level, int logType)
  {
    ReportCfgItem cfgItem = this.delayTriggerMap.get(level);
    // With no item for the level, timely types store 0 and others store 5. When an item exists,
    // its writeDbCount is used whatever the log type.
    int defaultCount = this.logTypeTimely.contains(Integer.valueOf(logType)) ? 0 : 5;
    return cfgItem != null ? cfgItem.writeDbCount : defaultCount;
  }

  // maps a network state to the net type used by trigger configs
  public byte toNetType(int netState)
  {
    // State 1 maps to 1, states 2 and 5 map to 2, and state 3 maps to 4. Any other state gives 0,
    // which none of the default branches below match.
    int netType = 0;
    switch (netState)
    {
    case 1:
      netType = 1;
      break;
    case 2:
    case 5:
      netType = 2;
      break;
    case 3:
      netType = 4;
      break;
    default:
      break;
    }
    return (byte) netType;
  }

  /**
   * Timely types read their count and interval from Settings, with defaults 10 and 100, and also
   * set timerInternal. Other types get fixed values per net type, and net type 0 leaves those
   * fields unset. Levels 101 and 102 get null unless the log type is timely, because the timely
   * check comes first.
   */
  public ReportTriggerCfgItem createDefaultTriggerItem(byte level, int logType, byte netType)
  {
    ReportTriggerCfgItem item = new ReportTriggerCfgItem();
    item.netType = netType;
    if (this.logTypeTimely.contains(logType))
    {
      item.triggerNum = Settings.get().getInt("timelyNum", 10);
      item.triggerInternal = Settings.get().getInt("timelyInterval", 100);
      item.timerInternal = Settings.get().getInt("timelyInterval", 100);
    }
    else if (level != 101 && level != 102)
    {
      if (netType == 4)
      {
        item.triggerNum = 50;
        item.triggerInternal = 3600;
      }
      else if (netType == 2)
      {
        item.triggerNum = 30;
        item.triggerInternal = 1800;
      }
      else if (netType == 1)
      {
        item.triggerNum = 10;
        item.triggerInternal = 600;
      }
    }
    else
    {
      item = null;
    }
    return item;
  }

  /**
   * Adds the item only when the level has no entry for that net type yet, creating the level's
   * config item and list if needed. An existing match is kept, and null items are ignored.
   */
  public void cacheTriggerItem(byte level, byte netType, ReportTriggerCfgItem item)
  {
    if (item != null)
    {
      ReportCfgItem cfgItem = this.delayTriggerMap.get(level);
      if (cfgItem == null)
      {
        cfgItem = new ReportCfgItem();
        cfgItem.level = level;
        this.delayTriggerMap.put(level, cfgItem);
      }
      if (cfgItem.reportTriggerCfgItem == null)
        cfgItem.reportTriggerCfgItem = new ArrayList<>();
      Iterator<ReportTriggerCfgItem> iterator = cfgItem.reportTriggerCfgItem.iterator();
      int exists;
      while (true)
      {
        if (!iterator.hasNext())
        {
          exists = 0;
          break;
        }
        ReportTriggerCfgItem cached = iterator.next();
        if (cached != null && cached.netType == netType)
        {
          exists = 1;
          break;
        }
      }
      if (exists == 0)
        cfgItem.reportTriggerCfgItem.add(item);
      return;
    }
  }

  /**
   * Writes back to Settings each value that differs from the stored one. An interval must also be
   * positive, so 0 or a negative interval is never stored here.
   */
  public void updateDelayReportConfig(ReportCfg cfg)
  {
    if (cfg != null)
    {
      LogUtils.logInfo("LogConfig",
          "updateDelayReportConfigParam netType:" + (int) cfg.netType + ", maxNum:" + cfg.maxNum
          + ", internal:" + cfg.internal);
      byte stNetType = Settings.get().getSTNetType();
      if (cfg.netType != stNetType)
        Settings.get().setSTNetType(cfg.netType);
      int stReportSize = Settings.get().getSTReportSize();
      if (cfg.maxNum != stReportSize)
        Settings.get().setSTReportSize(cfg.maxNum);
      int stReportInterval = Settings.get().getSTReportInterval();
      if (cfg.internal != stReportInterval && cfg.internal > 0)
        Settings.get().setSTReportInterval(cfg.internal);
    }
  }
}

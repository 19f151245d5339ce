/*
 * Serializable, cloneable base for statistics info, holding caller, push, search and
 * recommendation fields plus the scene, slot and model-type positions. The field initializers and
 * the constructor set those positions to 6000 and -1 placeholders. buildSlotKey turns slotId and
 * status into the slot key that reports carry.
 */
package com.tencent.basemodule.st.wsd.model;

import android.text.TextUtils;

import com.tencent.basemodule.st.wsd.helper.StatModelHelper;

import java.io.Serializable;

public class STInfoBase
  implements Serializable, Cloneable
{
  public int actionId;
  public String callerPackageName;
  public String callerUin;
  public String callerVersionCode;
  public String callerVia;
  public int actionFlag;
  public String contentId;
  public String extraData;
  public long pushId;
  public String pushInfo;
  public byte[] recommendId;
  public int rankGroupId;
  public long searchId;
  public String searchPreId;
  public String slotId;
  public String status;
  public String traceId;
  public String expatiation = null;
  public int scene = 6000;
  public int sourceScene = 6000;
  public String sourceSlotId = "-1";
  public String subSlot = "-1";
  public int modleType = -1;
  public int sourceModleType = -1;
  
  public STInfoBase()
  {
    this.slotId = "-1";
    this.status = "-1";
    this.recommendId = null;
    this.searchId = 0L;
    this.rankGroupId = 0;
  }
  
  /**
   * Combines slotId and status through StatModelHelper.appendSlot. A non-empty result other than
   * -1 gets an underscore and the subSlot appended, with -1 used when subSlot is empty, so a
   * result A with subSlot 3 becomes A_3. A result of -1 becomes the four-part placeholder, and an
   * empty result is returned as is.
   */
  public String buildSlotKey()
  {
    String slotKey = StatModelHelper.appendSlot(this.slotId, this.status);
    if (!TextUtils.isEmpty(slotKey) && !slotKey.equalsIgnoreCase("-1"))
    {
      StringBuffer buffer = new StringBuffer(slotKey);
      buffer.append("_").append(TextUtils.isEmpty(this.subSlot) ? "-1" : this.subSlot);
      slotKey = buffer.toString();
    }
    else if (slotKey.equalsIgnoreCase("-1"))
    {
      // an unset slot expands to the four-part placeholder
      slotKey = "-1_-1_-1_-1";
    }
    return slotKey;
  }
}

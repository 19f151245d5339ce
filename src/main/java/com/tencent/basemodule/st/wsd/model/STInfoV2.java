/*
 * Extends the base statistics info with app identity, exposure tracking, a resource type and a log
 * type. The constructor fills only the current and source positions and the action. Every other
 * field keeps its base default, such as status -1 and searchId 0. toString writes out every field
 * for logging, and clone copies the fields.
 */
package com.tencent.basemodule.st.wsd.model;

import com.tencent.basemodule.st.wsd.type.LogTypes;
import com.tencent.basemodule.st.wsd.constants.ResourceTypes;

import java.util.Arrays;

public class STInfoV2 extends STInfoBase
{
  /**
   * Each new instance starts as a user-action log, and callers change logType to report another
   * kind.
   */
  public byte logType = LogTypes.LogType.LOG_TYPE_ENUM_USER_ACTION.getCode();
  public long appId;
  @Deprecated
  public boolean isImmediately = false;
  public long latestExposureTime = 0L;
  public boolean hasExposure = false;
  public String packageName;
  public int resourceType = ResourceTypes.DEFAULT;

  /**
   * subSlot, modleType and sourceModleType are not taken here and keep their -1 defaults.
   */
  public STInfoV2(int scene, String slotId, int sourceScene, String sourceSlotId, int actionId)
  {
    this.scene = scene;
    this.slotId = slotId;
    this.sourceScene = sourceScene;
    this.sourceSlotId = sourceSlotId;
    this.actionId = actionId;
  }

  @Override
  public String toString()
  {
    StringBuilder builder = new StringBuilder();
    // Arrays.toString renders recommendId by content, so a null array prints as null.
    builder.append("STInfoV2 [appId=").append(this.appId).append(", packageName=").append(this.packageName).append(", resourceType=").append(this.resourceType).append(", hasExposure=").append(this.hasExposure).append(", latestExposureTime=").append(this.latestExposureTime).append(", isImmediately=").append(this.isImmediately).append(", scene=").append(this.scene).append(", sourceScene=").append(this.sourceScene).append(", slotId=").append(this.slotId).append(", sourceSceneSlotId=").append(this.sourceSlotId).append(", status=").append(this.status).append(", actionId=").append(this.actionId).append(", extraData=").append(this.extraData).append(", recommendId=").append(Arrays.toString(this.recommendId)).append(", contentId=").append(this.contentId).append(", pushId=").append(this.pushId).append(", pushInfo=").append(this.pushInfo).append(", callerVia=").append(this.callerVia).append(", callerUin=").append(this.callerUin).append(", callerPackageName=").append(this.callerPackageName).append(", callerVersionCode=").append(this.callerVersionCode).append(", traceId=").append(this.traceId).append(", searchId=").append(this.searchId).append(", searchPreId=").append(this.searchPreId).append(", expatiation=").append(this.expatiation).append(", rankGroupId=").append(this.rankGroupId).append(", actionFlag=").append(this.actionFlag).append("]");
    return builder.toString();
  }

  /**
   * Relies on Object.clone, which works because the base implements Cloneable. The copy is
   * shallow, so both instances share the same recommendId array and a change to its bytes shows in
   * both.
   */
  @Override
  public Object clone() throws CloneNotSupportedException
  {
    Object copy = null;
    try
    {
      copy = super.clone();
    }
    catch (CloneNotSupportedException e)
    {
    }
    return copy;
  }
}

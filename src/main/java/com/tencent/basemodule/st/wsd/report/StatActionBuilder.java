/*
 * Converts an STInfoV2 into a StatUserAction for upload. It copies positions, caller, search and
 * push data and adds a new reporter, the app version and build, and the server time. For actions
 * 200 and 900 it also manages a random tag kept in StatConfig.extraTag, which later actions reuse
 * until the scene rules replace or clear it.
 */
package com.tencent.basemodule.st.wsd.report;

import android.text.TextUtils;

import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.st.wsd.StatConfig;
import com.tencent.basemodule.st.wsd.model.STInfoV2;
import com.tencent.basemodule.st.wsd.helper.StatUtils;
import com.tencent.basemodule.util.StringUtils;
import com.tencent.protocol.jce.Reporter;
import com.tencent.protocol.jce.StatUserAction;

import java.util.UUID;

public class StatActionBuilder
{
  public static StatUserAction buildAction(STInfoV2 info)
  {
    StatUserAction action = new StatUserAction();
    if (info != null)
    {
      action.scene = info.scene;
      action.sourceScene = info.sourceScene;
      // The slot is the expanded slot key, so an unset slot is sent as -1_-1_-1_-1 rather than -1.
      action.slot = info.buildSlotKey();
      action.sourceSceneSlot = info.sourceSlotId;
      action.action = info.actionId;
      action.extraData = info.extraData;
      action.modleType = info.modleType;
      action.sourceModleType = info.sourceModleType;
      action.appId = info.appId;
      action.packageName = info.packageName;
      action.type = 2;
      action.otherData = info.recommendId;
      action.pushInfo = info.pushInfo;
      action.contentId = info.contentId;
      // Joined with an underscore, so a searchPreId of abc with searchId 42 gives abc_42.
      action.searchUid = (info.searchPreId + "_" + info.searchId);
      action.expatiation = info.expatiation;
      action.callerUin = StringUtils.parseLongSafe(info.callerUin);
      action.callerVia = info.callerVia;
      action.cfr = String.valueOf(StatConfig.getLogType());
      action.callerVersionCode = StringUtils.parseIntSafe(info.callerVersionCode);
      action.traceId = info.traceId;
      action.actionFlag = info.actionFlag;
      action.cfr = String.valueOf(StatConfig.getLogType());
    }
    action.reporter = createReporter();
    // A positive pushId on the info is used. Otherwise, including when info is null,
    // StatConfig.lastTime is sent.
    if ((info != null) && (info.pushId > 0L))
      action.pushId = info.pushId;
    else
      action.pushId = StatConfig.lastTime;
    action.createVia = StatConfig.sourceTagAlt;
    action.versionInfo = (Global.getAppVersion() + "_" + Global.getBuildNo());
    action.time = StatUtils.currentServerTime();
    if ((action.action == 200) || (action.action == 900))
    {
      if (Global.needCreateRandom(action.scene))
        StatConfig.extraTag = UUID.randomUUID().toString();
      // The first slot part, for example 5 for 5_2_-1_-1, is checked together with the scene. The
      // clear runs after the create, so when both apply the action gets an empty tag. Otherwise it
      // gets a new UUID, the earlier tag, or an empty string.
      String[] slotParts = action.slot.split("_");
      if ((slotParts.length > 0) && (Global.needClearRandom(action.scene + "_", "_" + slotParts[0])) && (!TextUtils.isEmpty(StatConfig.extraTag)))
        StatConfig.extraTag = "";
      action.random = StatConfig.extraTag;
    }
    return action;
  }

  public static Reporter createReporter()
  {
    return new Reporter();
  }
}

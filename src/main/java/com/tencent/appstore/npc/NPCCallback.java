/*
 * Listener contract through which GetNPCActivityEngine reports either the picked activity,
 * possibly null, or an error code.
 */
package com.tencent.appstore.npc;

import com.tencent.basemodule.common.callback.Listener;
import com.tencent.protocol.jce.NPCActivityInfo;

public interface NPCCallback extends Listener {

    void onGetNPCSuccess(NPCActivityInfo npcActivityInfo);

    void onGetNPCFailed(int errorCode);

}

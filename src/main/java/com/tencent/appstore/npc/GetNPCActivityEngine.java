/*
 * Fetches NPC activities from the server and picks at most one for display. requestNPCData sends a
 * request with an empty reserve field, and the base engine later calls onRequestSuccessed or
 * onRequestFailed, which report to NPCCallback listeners through notifyDataChanged. A missing or
 * wrong-typed response reports -111, and a null activity list reports the server's ret code.
 * Otherwise pickNpcActivity keeps the activities whose package is not installed, narrows them to
 * the highest priority and chooses one at random. The chosen activity may be null.
 */
package com.tencent.appstore.npc;

import com.qq.taf.jce.JceStruct;
import com.tencent.basemodule.common.callback.CallbackHelper;
import com.tencent.basemodule.localres.ApkUtil;
import com.tencent.basemodule.network.BaseRequestEngine;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.GetNPCActivityInfoRequest;
import com.tencent.protocol.jce.GetNPCActivityInfoResponse;
import com.tencent.protocol.jce.NPCActivityInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class GetNPCActivityEngine extends BaseRequestEngine<NPCCallback> {

    /**
     * 获取C位管理信息
     */
    public void requestNPCData() {
        GetNPCActivityInfoRequest request = new GetNPCActivityInfoRequest();
        request.reserve = "";
        send(request, (byte) 1, "634");
        LogUtils.logInfo("GetNPCEngine", "requestNPCData");
    }

    @Override
    protected void onRequestSuccessed(int seqNo, final JceStruct request, final JceStruct response) {
        LogUtils.logInfo("GetNPCEngine", "onRequestSuccessed");
        // Listeners get -111 when the response is null or is not a GetNPCActivityInfoResponse;
        // this code is set here and does not come from the server.
        if (response == null || !(response instanceof GetNPCActivityInfoResponse)) {
            LogUtils.logInfo("GetNPCEngine", "onRequestSuccessed onGetNPCFailed 数据有问题response为空");
            notifyDataChanged(new CallbackHelper.Callback<NPCCallback>() {
                @Override
                public void call(NPCCallback callback) {
                    callback.onGetNPCFailed(-111);
                }
            });
            return;
        }

        final GetNPCActivityInfoResponse getNPCActivityInfoResponse = (GetNPCActivityInfoResponse) response;

        // An empty but non-null list passes this check, and then pickNpcActivity returns null, so
        // listeners receive onGetNPCSuccess(null).
        if (getNPCActivityInfoResponse.activityList == null) {
            LogUtils.logInfo("GetNPCEngine", "onRequestSuccessed onGetNPCFailed 数据有问题activity为空 ret = "
                    + getNPCActivityInfoResponse.ret + " retMsg = " + getNPCActivityInfoResponse.retMsg);
            notifyDataChanged(new CallbackHelper.Callback<NPCCallback>() {
                @Override
                public void call(NPCCallback callback) {
                    callback.onGetNPCFailed(getNPCActivityInfoResponse.ret);
                }
            });
            return;
        }

        notifyDataChanged(new CallbackHelper.Callback<NPCCallback>() {
            @Override
            public void call(NPCCallback callback) {
                LogUtils.logInfo("GetNPCEngine", "onRequestSuccessed ok");
                // The pick runs inside call, so if several listeners are notified, each call does
                // its own installed-app scan and random draw and may yield a different activity.
                callback.onGetNPCSuccess(pickNpcActivity(getNPCActivityInfoResponse.activityList));
            }
        });
    }

    @Override
    protected void onRequestFailed(int seqNo, final int errorCode, final JceStruct request, JceStruct response) {
        LogUtils.logInfo("GetNPCEngine", "onRequestFailed errorCode = " + errorCode);
        notifyDataChanged(new CallbackHelper.Callback<NPCCallback>() {
            @Override
            public void call(NPCCallback callback) {
                callback.onGetNPCFailed(errorCode);
            }
        });
    }

    /**
     * 滑出C位
     * 1.过滤已安装
     * 2.选择优先级最高
     * 3.随机展示
     */
    private NPCActivityInfo pickNpcActivity(final List<NPCActivityInfo> activityInfos) {
        // Stays null when no candidate survives, for example when every entry is null or its
        // package is installed.
        NPCActivityInfo result = null;
        List<NPCActivityInfo> installedNoNpcs = new ArrayList<>();
        // 过滤安装包
        for (NPCActivityInfo npcActivityInfo : activityInfos) {
            if (npcActivityInfo == null) {
                continue;
            }
            LogUtils.logInfo("GetNPCEngine", "检查 " + npcActivityInfo.activityName + " 是否安装");
            // Any installed version counts as installed because the minimum version is 0, so only
            // packages absent from the device remain candidates.
            if (!ApkUtil.isInstalledVersionAtLeast(npcActivityInfo.packageName, 0)) {
                LogUtils.logInfo("GetNPCEngine", npcActivityInfo.activityName + " 未安装，加入未安装列表");
                installedNoNpcs.add(npcActivityInfo);
            } else {
                LogUtils.logInfo("GetNPCEngine", npcActivityInfo.activityName + " 已安装，被过滤");
            }
        }
        List<NPCActivityInfo> highPriorityInstalledNoNpcs = new ArrayList<>();
        // 优先级筛选
        for (NPCActivityInfo npcActivityInfo : installedNoNpcs) {
            if (highPriorityInstalledNoNpcs.size() == 0) {
                highPriorityInstalledNoNpcs.add(npcActivityInfo);
                continue;
            }
            NPCActivityInfo currentIs = highPriorityInstalledNoNpcs.get(0);
            if (currentIs.priority < npcActivityInfo.priority) {
                highPriorityInstalledNoNpcs.clear();
                highPriorityInstalledNoNpcs.add(npcActivityInfo);
                continue;
            }
            if (currentIs.priority == npcActivityInfo.priority) {
                highPriorityInstalledNoNpcs.add(npcActivityInfo);
            }
        }

        if (highPriorityInstalledNoNpcs.size() > 0) {
            int length = highPriorityInstalledNoNpcs.size();
            LogUtils.logInfo("GetNPCEngine", "满足条件的NPC" + length + "个");
            // nextInt(length) returns a value from 0 to length-1, so each tied candidate has an
            // equal chance, and a lone candidate is always chosen.
            int selected = new Random().nextInt(length);
            LogUtils.logInfo("GetNPCEngine", "选中NPC第" + (selected + 1) + "个 名字："
                    + highPriorityInstalledNoNpcs.get(selected).activityName);
            result = highPriorityInstalledNoNpcs.get(selected);
        }

        return result;
    }
}

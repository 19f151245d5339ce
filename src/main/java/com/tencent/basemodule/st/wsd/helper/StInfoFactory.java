/*
 * Static builders for statistics records. buildCommonInfo turns a Context into an STInfoV2 through
 * StatModelHelper. The newXxx methods wrap the constructors of the STCommonInfoGC subclasses, and
 * each of those constructors formats its pipe-separated reportText at once. The download and
 * install builders copy the eight shared fields, logType through appModel, out of an existing
 * STCommonInfoGC and add their event-specific value, so one common info can feed several event
 * records.
 */
package com.tencent.basemodule.st.wsd.helper;

import android.content.Context;

import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.st.wsd.model.STInfoClick;
import com.tencent.basemodule.st.wsd.model.STInfoDownloadFinish;
import com.tencent.basemodule.st.wsd.model.STInfoDownloadStart;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.st.wsd.model.STInfoInstallStart;
import com.tencent.basemodule.st.wsd.model.STInstallFinish;
import com.tencent.basemodule.st.wsd.model.STInfoSnapshot;
import com.tencent.basemodule.st.wsd.model.STInfoV2;

public class StInfoFactory {

    /**
     * Returns null whenever StatModelHelper.fromContext does, which happens when the context is
     * null or is not a DeviceInfo; SlotClickListener.fillSlot checks for that. The slotId argument
     * passed is null, so snapshot.slotId keeps its default, and callers set info.slotId themselves
     * afterwards.
     */
    public static STInfoV2 buildCommonInfo(Context c, int action) {
        STInfoV2 info = null;
        STInfoSnapshot snapshot = StatModelHelper.fromContext(c, null);
        if (snapshot != null) {
            info = new STInfoV2(snapshot.scene, snapshot.slotId, snapshot.sourceScene,
                    snapshot.sourceSlotId, action);
            // Only the two model-type fields are copied after construction; the other snapshot
            // values reach STInfoV2 through the constructor call above.
            info.modleType = snapshot.modleType;
            info.sourceModleType = snapshot.sourceModleType;
        }
        return info;
    }
    
    /**
     * 创建一个曝光信息
     */
    public static STInfoExposure newExposure(int logType, int pageType, int pageId, int moduleId, int subType, int subId, int seq, SimpleAppModel appModel, String extraOne, String extraTwo) {
        return new STInfoExposure(logType, pageType, pageId, moduleId, subType, subId, seq, appModel, extraOne, extraTwo);
    }

    /**
     * 创建一个点击信息
     */
    public static STInfoClick newClick(int logType, int pageType, int pageId, int moduleId, int subType, int subId, int seq, SimpleAppModel appModel) {
        // The returned object already holds a formatted reportText, because the STInfoClick
        // constructor calls buildReport.
        return new STInfoClick(logType, pageType, pageId, moduleId, subType, subId, seq, appModel);
    }
    /**
     * 通过STCommonInfoGC对象构建一个点击信息
     * @param commonInfo 内部可能包含SimpleAppModel对象
     */
    public static STInfoClick newClickFrom(STCommonInfoGC commonInfo) {
        // A null input gives null here, unlike the download and install builders below, which
        // dereference commonInfo at once and so need a non-null argument.
        if(commonInfo == null) {
            return null;
        }
        // Only the eight shared fields are copied. reportText is rebuilt with a fresh timestamp,
        // and the tags of commonInfo are not carried over, so the new click starts with an empty
        // tag list. ClickListener passes in an STInfoClick, so this produces a second, rebuilt
        // copy of it.
        return new STInfoClick(commonInfo.logType, commonInfo.pageType, commonInfo.pageId, commonInfo.moduleId, commonInfo.subType, commonInfo.subId, commonInfo.seq, commonInfo.appModel);
    }
    
    /**
     * 创建一个开始下载的信息
     */
    public static STInfoDownloadStart newDownloadStart(STCommonInfoGC commonInfo, int sourceType) {
        // sourceType becomes the ninth pipe field of the report, the slot where a click writes
        // "null".
        return new STInfoDownloadStart(commonInfo.logType, commonInfo.pageType, commonInfo.pageId, commonInfo.moduleId, commonInfo.subType, commonInfo.subId, commonInfo.seq, commonInfo.appModel, sourceType);
    }
    
    /**
     * 创建一个下载完成的信息
     */
    public static STInfoDownloadFinish newDownloadFinish(STCommonInfoGC commonInfo, int result, long startTime, long endTime) {
        // The appModel inside commonInfo must be non-null, because STInfoDownloadFinish reads its
        // fields without a null check.
        return new STInfoDownloadFinish(commonInfo.logType, commonInfo.pageType, commonInfo.pageId, commonInfo.moduleId, commonInfo.subType, commonInfo.subId, commonInfo.seq, commonInfo.appModel, result, startTime, endTime);
    }
    
    /**
     * 创建一个安装开始的信息
     */
    public static STInfoInstallStart newInstallStart(STCommonInfoGC commonInfo, int sourceType) {
        return new STInfoInstallStart(commonInfo.logType, commonInfo.pageType, commonInfo.pageId, commonInfo.moduleId, commonInfo.subType, commonInfo.subId, commonInfo.seq, commonInfo.appModel, sourceType);
    }
    
    /**
     * 创建一个安装完成的信息
     */
    public static STInstallFinish newInstallFinish(STCommonInfoGC commonInfo, int installStatus) {
        return new STInstallFinish(commonInfo.logType, commonInfo.pageType, commonInfo.pageId, commonInfo.moduleId, commonInfo.subType, commonInfo.subId, commonInfo.seq, commonInfo.appModel, installStatus);
    }
    
    
    
}

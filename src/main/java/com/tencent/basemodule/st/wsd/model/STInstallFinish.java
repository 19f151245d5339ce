/*
 * Install-finished statistics record built on STCommonInfoGC. It stores the install status and
 * renders a pipe-separated report line from the inherited page, module, sequence and app-model
 * fields. The line is built once in the constructor and again on every toReportString call, so
 * each report carries the current time string of that call. getType tags the record as type 6.
 */
package com.tencent.basemodule.st.wsd.model;

import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.util.Base64Util;
import com.tencent.basemodule.util.DateUtils;

public class STInstallFinish extends STCommonInfoGC
{
    public int installStatus;

    public STInstallFinish(int logType, int pageType, int pageId, int moduleId,
            int subType, int subId, int seq, SimpleAppModel appModel,
            int installStatus)
    {
        super(logType, pageType, pageId, moduleId, subType, subId, seq,
                appModel);
        this.installStatus = installStatus;
        // Runs after the super constructor has stored appModel, which buildContent reads field by
        // field.
        buildContent();
    }

    private void buildContent()
    {
        // The inherited normalize runs before every rebuild, ahead of formatting.
        normalize();
        StringBuilder builder = new StringBuilder();
        // Page and module fields are zero-padded to fixed widths, so pageType 5 becomes 05 and
        // pageId 7 becomes 007. Signature bytes are Base64-encoded with flag 2, or left empty when
        // null. Every field, including the last, is followed by a pipe.
        builder.append(this.logType).append("|").append(String.format("%02d", new Object[] {Integer.valueOf(this.pageType)})).append("|").append(String.format("%03d", new Object[] {Integer.valueOf(this.pageId)})).append("|").append(String.format("%03d", new Object[] {Integer.valueOf(this.moduleId)})).append("|").append(String.format("%02d", new Object[] {Integer.valueOf(this.subType)})).append("|").append(String.format("%03d", new Object[] {Integer.valueOf(this.subId)})).append("|").append(DateUtils.nowAsString()).append("|").append(this.seq).append("|").append(this.installStatus).append("|").append(this.appModel.apkId).append("|").append(this.appModel.packageName).append("|").append(this.appModel.apkSignature).append("|").append(this.appModel.sllExtra).append("|").append(this.appModel.signatureBytes == null ? "" : Base64Util.encodeToString(this.appModel.signatureBytes, 2)).append("|").append(this.appModel.appId).append("|").append(this.appModel.orderIndex).append("|").append(this.appModel.minSdk).append("|").append((Object) null).append("|").append(this.appModel.appDescriptionShort).append("|").append(joinTags()).append("|");
        this.reportText = builder.toString();
    }

    @Override
    public String toReportString()
    {
        buildContent();
        return this.reportText;
    }

    @Override
    public int getType()
    {
        return 6;
    }
}

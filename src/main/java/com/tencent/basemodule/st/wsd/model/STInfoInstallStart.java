/*
 * Install-start record. Its reportText holds the shared header, seq, sourceType, the app fields
 * and one "null" placeholder, then the short description and the tags. getType reports 5.
 */
package com.tencent.basemodule.st.wsd.model;

import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.util.Base64Util;
import com.tencent.basemodule.util.DateUtils;

public class STInfoInstallStart extends STCommonInfoGC {
	private int sourceType;
	
	public STInfoInstallStart(int logType, int pageType, int pageId, int moduleId,
			int subType, int subId, int seq, SimpleAppModel appModel, int sourceType) {
		super(logType, pageType, pageId, moduleId, subType, subId, seq, appModel);
		// Assigned before buildReport, which writes it as the ninth field.
		this.sourceType = sourceType;
		buildReport();
	}

	private void buildReport() {
		// appModel is dereferenced without a check, so it must be non-null.
		normalize();
		StringBuilder sb = new StringBuilder();
		sb.append(logType).append("|");
		sb.append(String.format("%02d", pageType)).append("|");
		sb.append(String.format("%03d", pageId)).append("|");
		sb.append(String.format("%03d", moduleId)).append("|");
		sb.append(String.format("%02d", subType)).append("|");
		sb.append(String.format("%03d", subId)).append("|");
		sb.append(DateUtils.nowAsString()).append("|");
		sb.append(seq).append("|");
		sb.append(sourceType).append("|");

		sb.append(appModel.apkId).append("|");
		sb.append(appModel.packageName).append("|");
		sb.append(appModel.apkSignature).append("|");
		sb.append(appModel.sllExtra).append("|");
		sb.append(appModel.signatureBytes==null ? "":Base64Util.encodeToString(appModel.signatureBytes, 2)).append("|");
		sb.append(appModel.appId).append("|");
		sb.append(appModel.orderIndex).append("|");
		sb.append(appModel.minSdk).append("|");
		// There is one placeholder here where the download records have three fields, so
		// install-start lines are two fields shorter than download lines.
		sb.append("null").append("|");
		sb.append(appModel.appDescriptionShort).append("|");
		sb.append(joinTags()).append("|");

		reportText = sb.toString();
	}
	
	@Override
	public String toReportString() {
		buildReport();
		return reportText;
	}

	@Override
	public int getType() {
		return 5;
	}

}

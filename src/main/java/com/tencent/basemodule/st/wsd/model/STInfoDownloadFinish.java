/*
 * Download-completion record. Its reportText carries the shared header, seq, the result code and
 * the app fields, then startTime and endTime before the short description and the tags. getType
 * reports 4.
 */
package com.tencent.basemodule.st.wsd.model;

import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.util.Base64Util;
import com.tencent.basemodule.util.DateUtils;

public class STInfoDownloadFinish extends STCommonInfoGC {
	public long startTime;
	public long endTime;
	public int result;
	
	public STInfoDownloadFinish(int logType, int pageType, int pageId, int moduleId,
			int subType, int subId, int seq, SimpleAppModel appModel, int result, long startTime, long endTime) {
		super(logType, pageType, pageId, moduleId, subType, subId, seq, appModel);
		// result and the two times are assigned before buildReport, which reads them. If
		// buildReport ran above these lines, all three fields would be written as 0.
		this.result = result;
		this.startTime = startTime;
		this.endTime = endTime;
		buildReport();
	}

	private void buildReport() {
		// There is no branch for a null appModel here, unlike the click and exposure records, so
		// appModel must be non-null.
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
		sb.append(result).append("|");
		
		sb.append(appModel.apkId).append("|");
		sb.append(appModel.packageName).append("|");
		sb.append(appModel.apkSignature).append("|");
		sb.append(appModel.sllExtra).append("|");
		sb.append(appModel.signatureBytes==null ? "":Base64Util.encodeToString(appModel.signatureBytes, 2)).append("|");
		sb.append(appModel.appId).append("|");
		sb.append(appModel.orderIndex).append("|");
		sb.append(appModel.minSdk).append("|");
		sb.append("null").append("|");
		// The times are written as raw long values, with no formatting.
		sb.append(startTime).append("|");
		sb.append(endTime).append("|");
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
		return 4;
	}

}

/*
 * Click record whose reportText is a pipe-separated line. It holds the log type, the zero-padded
 * page, module and sub fields, the time from DateUtils, seq, and two "null" placeholders. The app
 * fields follow when appModel is present, and the tags come last. getType reports 2.
 */
package com.tencent.basemodule.st.wsd.model;

import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.util.Base64Util;
import com.tencent.basemodule.util.DateUtils;

/**
 * 表示一个点击信息
 * 
 */
public class STInfoClick extends STCommonInfoGC {
	
	public STInfoClick(){
		super();
	}
	
	/**
	 * The report is built here, so a new object already carries reportText; later field changes
	 * show only after toReportString.
	 */
	public STInfoClick(int logType, int pageType, int pageId, int moduleId, int subType, int subId, int seq, SimpleAppModel appModel) {
		super(logType, pageType, pageId, moduleId, subType, subId, seq, appModel);
		buildReport();
	}
	
	/**
	 * Copies the eight shared fields only; reportText is rebuilt and the tag list starts empty.
	 */
	public STInfoClick(STCommonInfoGC param) {
		this(param.logType, param.pageType, param.pageId, param.moduleId, param.subType, param.subId, param.seq, param.appModel);
	}
	
	private void buildReport() {
		normalize();
		if(appModel != null) {
			StringBuilder sb = new StringBuilder();
			sb.append(logType).append("|");
			// The padding widths are minimums. With logType 6000, pageType 3, pageId 12, moduleId
			// 2011, subType 0 and subId 1, the header reads "6000|03|012|2011|00|001|", and the
			// four-digit moduleId stays unpadded.
			sb.append(String.format("%02d", pageType)).append("|"); // 格式化
			sb.append(String.format("%03d", pageId)).append("|");
			sb.append(String.format("%03d", moduleId)).append("|");
			sb.append(String.format("%02d", subType)).append("|");
			sb.append(String.format("%03d", subId)).append("|");
			sb.append(DateUtils.nowAsString()).append("|");
			sb.append(seq).append("|");
			sb.append("null").append("|");
			sb.append("null").append("|");
			
			sb.append(appModel.apkId).append("|");
			sb.append(appModel.packageName).append("|");
			sb.append(appModel.apkSignature).append("|");
			sb.append(appModel.sllExtra).append("|");
			// A missing signature leaves an empty field, so the field count stays the same; the
			// other null app fields print as "null".
			sb.append(appModel.signatureBytes==null ? "":Base64Util.encodeToString(appModel.signatureBytes, 2)).append("|");
			sb.append(appModel.appId).append("|");
			sb.append(appModel.orderIndex).append("|");
			sb.append(appModel.minSdk).append("|");
			sb.append("null").append("|");
			sb.append(appModel.appDescriptionShort).append("|");
			// joinTags ends each tag with "|" and another "|" follows here, so the line ends "a||"
			// for tags ["a"] and with a single "|" when there are no tags.
			sb.append(joinTags()).append("|");
			
			reportText = sb.toString();
		} else {
			// Without an app model all ten app fields are left out, so this line is ten fields
			// shorter than the one above.
			StringBuilder sb = new StringBuilder();
			sb.append(logType).append("|");
			sb.append(String.format("%02d", pageType)).append("|"); // 格式化
			sb.append(String.format("%03d", pageId)).append("|");
			sb.append(String.format("%03d", moduleId)).append("|");
			sb.append(String.format("%02d", subType)).append("|");
			sb.append(String.format("%03d", subId)).append("|");
			sb.append(DateUtils.nowAsString()).append("|");
			sb.append(seq).append("|");
			sb.append("null").append("|");
			sb.append("null").append("|");
			sb.append(joinTags()).append("|");
			reportText = sb.toString();
		}
	}
	
	@Override
	public String toReportString() {
		// Rebuilding on every call refreshes the timestamp and picks up field or tag changes made
		// after construction.
		buildReport();
		return reportText;
	}

	@Override
	public int getType() {
		return 2;
	}
	
}

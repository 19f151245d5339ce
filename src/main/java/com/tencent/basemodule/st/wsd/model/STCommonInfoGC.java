/*
 * Base statistics record holding the shared page, module, sequence and app fields. Subclasses fill
 * reportText with a pipe-separated line and override getType with a fixed code. It is Parcelable,
 * and the Parcel constructor reads the fields in exactly the order writeToParcel writes them.
 */
package com.tencent.basemodule.st.wsd.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.basemodule.download.model.SimpleAppModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 表示一个统计信息。
 * 
 */
public class STCommonInfoGC implements Parcelable, Cloneable {
	
	/**
	 * Only getType reads this field. Subclasses such as STInfoClick override getType with a
	 * constant, so this value shows only on base-class objects.
	 */
	public int type;
	
	/**
	 * 上报内容
	 */
	public String reportText;
	/**
	 * Starts as an empty SimpleAppModel, but the eight-argument constructor assigns whatever it is
	 * passed, including null.
	 */
	public SimpleAppModel appModel = new SimpleAppModel();
	
	/**
	 * These defaults hold only with the no-argument constructor; every other constructor
	 * overwrites moduleId and logType.
	 */
	public int moduleId = 2011;
	public int pageType;
	public int pageId;
	public int logType = 6000;
	public int subType;
	public int subId;
	public int seq;
	public String sceneId;
	
	public int getType() {
		return type;
	}
	
	public List<String> tags = new ArrayList<String>();
	
	public STCommonInfoGC() {
	}
	
	public STCommonInfoGC(int logType, int pageType, int pageId, int moduleId, int subType, int subId, int seq, SimpleAppModel appModel) {
		this.logType = logType;
		this.pageType = pageType;
		this.pageId = pageId;
		this.moduleId = moduleId;
		this.subType = subType;
		this.subId = subId;
		this.seq = seq;
		this.appModel = appModel;
	}
	
	/**
	 * The reads must mirror the order in writeToParcel: seven ints, then reportText, appModel and
	 * tags. type and sceneId are not parceled, so they come back as 0 and null. A new field has to
	 * be added at the same position in both methods.
	 */
	protected STCommonInfoGC(Parcel p) {
		logType = p.readInt();
		pageType = p.readInt();
		pageId = p.readInt();
		moduleId = p.readInt();
		subType = p.readInt();
		subId = p.readInt();
		seq = p.readInt();
		reportText = p.readString();
		appModel = p.readParcelable(SimpleAppModel.class.getClassLoader());
        tags = (List<String>)p.readArrayList(ArrayList.class.getClassLoader());
	}
	
	/**
	 * Copies references, so the new object shares appModel and the tags list with that; type and
	 * sceneId are not copied.
	 */
	public STCommonInfoGC(STCommonInfoGC that) {
		this.moduleId = that.moduleId;
		this.pageType = that.pageType;
		this.pageId = that.pageId;
		this.logType = that.logType;
		this.subType = that.subType;
		this.subId = that.subId;
		this.seq = that.seq;
		this.reportText = that.reportText;
		this.appModel = that.appModel;
		this.tags = that.tags;
	}
	
	/**
	 * The base class returns null; subclasses rebuild their line and return it.
	 */
	public String toReportString() {
		return null;
	}
	
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(logType);
		dest.writeInt(pageType);
		dest.writeInt(pageId);
		dest.writeInt(moduleId);
		dest.writeInt(subType);
		dest.writeInt(subId);
		dest.writeInt(seq);
		dest.writeString(reportText);
		dest.writeParcelable(appModel, flags);
		dest.writeList(tags);
	}
	
	public static final Parcelable.Creator<STCommonInfoGC> CREATOR = new Creator<STCommonInfoGC>() {

		@Override
		public STCommonInfoGC createFromParcel(Parcel p) {
			return new STCommonInfoGC(p);
		}

		@Override
		public STCommonInfoGC[] newArray(int size) {
			return new STCommonInfoGC[size];
		}
	};


	/**
	 * Fills in defaults before formatting. A logType of 0 becomes 6000, and -1 in pageType, pageId
	 * or subType becomes 0, so a pageId of -1 prints as "000". moduleId and subId are left as they
	 * are.
	 */
	protected void normalize() {
		if(logType == 0) {
			logType = 6000;
		}
		if(pageType == -1) pageType = 0;
		if(pageId == -1) pageId = 0;
		if(subType == -1) subType = 0;
	}
	
	/**
	 * Each tag is followed by "|", so ["a","b"] gives "a|b|". A null or empty list gives "", and a
	 * null element is appended as "null".
	 */
	public String joinTags() {
		StringBuilder sb = new StringBuilder();
		if(tags != null && tags.size()>0) {
			for(String t:tags) {
				sb.append(t).append("|");
			}
		}
		return sb.toString();
	}
}

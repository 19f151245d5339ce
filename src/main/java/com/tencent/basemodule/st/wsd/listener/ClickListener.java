/*
 * Click listener base that runs the subclass handler first. Then, if createClickInfo returns a
 * record, it reports a freshly rebuilt copy of that record through StatReporter.reportCommon.
 */
package com.tencent.basemodule.st.wsd.listener;

import android.view.View;

import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STInfoClick;

/**
 * 点击事件监听抽象基类
 * 子类可以在createClickInfo中创建相应的STInfoClick实例
 */

public abstract class ClickListener implements View.OnClickListener {


	@Override
	public void onClick(View v) {
		// The handler runs before the click info is created, so any state it changes is visible to
		// createClickInfo.
		onViewClick(v);
		STInfoClick info = createClickInfo();
		if (info != null) {
			StatReporter.reportCommon(StInfoFactory.newClickFrom(info));
		}
	}

	public abstract void onViewClick(View v);

	/**
	 * The default returns null, which turns reporting off; override it to return a click record.
	 */
	public STInfoClick createClickInfo() {
		return null;
	}


}

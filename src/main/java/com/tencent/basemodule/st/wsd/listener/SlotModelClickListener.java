package com.tencent.basemodule.st.wsd.listener;

import android.view.View;

import com.tencent.basemodule.st.wsd.StatHelper;
import com.tencent.basemodule.st.wsd.model.STInfoV2;

/**
 * 创建STInfoV2的ClickListener
 */
public abstract class SlotModelClickListener extends SlotClickListener {

	/**
	 * Replaces the tag-based lookup entirely; the model from createModel is reported as it is.
	 */
	@Override
	protected void fillSlot(View v) {
		StatHelper.reportUserAction(createModel());
	}

	public STInfoV2 createModel() {
		return null;
	}

}

/*
 * Click listener base that, before running the subclass handler, records the view id and reports a
 * user action with code 200 built from the view's Context. It takes the slotId from the view tag
 * R.id.tma_st_slot_tag when that tag holds a String. SlotModelClickListener replaces fillSlot with
 * its own model.
 */
package com.tencent.basemodule.st.wsd.listener;

import android.view.View;

import com.tencent.basemodule.R;
import com.tencent.basemodule.st.wsd.StatHelper;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STInfoV2;

/**
 * 点击事件监听抽象基类，点击时从view的tag中读取slotId
 */

public abstract class SlotClickListener implements View.OnClickListener {

	// 记录view id
	protected int viewId = 0;

	@Override
	public void onClick(View v) {
		handleClick(v);
	}

	public void handleClick(View v) {
		// viewId is set first so that fillSlot and onViewClick can read the id of the view just
		// clicked. Reporting happens before the handler runs, the reverse of ClickListener.
		viewId = v.getId();
		fillSlot(v);
		onViewClick(v);
	}

	protected void fillSlot(View v) {
		// Returns early with no report when the context is not a DeviceInfo, because
		// buildCommonInfo then yields null.
		STInfoV2 info = StInfoFactory.buildCommonInfo(v.getContext(), 200);
		if (info == null)
			return;
		// A tag that is missing or is not a String leaves the slotId from the snapshot.
		if (v.getTag(R.id.tma_st_slot_tag) instanceof String) {
			info.slotId = (String) v.getTag(R.id.tma_st_slot_tag);
		}
		StatHelper.reportUserAction(info);

	}

	public abstract void onViewClick(View v);

}

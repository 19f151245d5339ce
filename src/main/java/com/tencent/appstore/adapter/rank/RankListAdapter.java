/*
 * Binds a flat list of app models to card rows, one HomeAppCardItem per row, sized to the screen
 * width and 72dp tall. Each bind attaches a statistics record to the card and reports it at most
 * once per app id for the adapter's lifetime.
 */
package com.tencent.appstore.adapter.rank;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.tencent.appstore.component.HomeAppCardItem;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class RankListAdapter extends RecyclerView.Adapter {

	public int pageIndex;
	public int sceneId;
	public int slotId;
	public int subSceneId;
	/**
	 * Default source value, used unless a caller overwrites this public field.
	 */
	public int sourceId = 6002;
	public String referrer;
	
	/**
	 * App ids already reported, stored as strings; entries are only added, so scrolling back to a
	 * row does not report it again.
	 */
	private List<String> shownIds = new ArrayList<String>();
	
	private Context context;
	
	public List<SimpleAppModel> appList = new ArrayList<SimpleAppModel>();

	/**
	 * Keeps the caller's list itself in place of the empty default, so changes made to it show
	 * after a refresh.
	 */
	public RankListAdapter(Context context, List<SimpleAppModel> appList) {
		this.context = context;
		this.appList = appList;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		HomeAppCardItem cardItem = new HomeAppCardItem(context, 2);
		return new AppCardViewHolder(cardItem);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		SimpleAppModel appModel = appList.get(position);
		// Reported positions are one-based: row 0 is reported as 1.
		final STCommonInfoGC commonInfo = StInfoFactory.newExposure(sceneId, subSceneId, slotId, sourceId, pageIndex, position + 1,
				101, appModel, "" , "");
        ((AppCardViewHolder) holder).itemView.setLayoutParams(new LinearLayout.LayoutParams(
                DisplayUtils.screenWidth(),
                DisplayUtils.dpToPxSafe(context, 72)));
		((AppCardViewHolder) holder).card.setSimpleAppModel(appModel);
		// The app id keys the once-only exposure report below.
		long itemId = appModel.appId;
		((AppCardViewHolder) holder).card.setStInfo(commonInfo);
		((AppCardViewHolder) holder).card.fromScene = referrer;
    	// contains scans the whole list, so each bind costs time in proportion to the number of
    	// apps already shown.
    	if (!shownIds.contains(String.valueOf(itemId)))
        {	
        	StatReporter.reportCommon(commonInfo);
        	shownIds.add(String.valueOf(itemId));
        }
	}

	@Override
	public int getItemCount() {
		return appList.size();
	}
	
	private class AppCardViewHolder extends RecyclerView.ViewHolder {
		
		HomeAppCardItem card;
		
		public AppCardViewHolder(View itemView) {
			super(itemView);
			card = ((HomeAppCardItem) itemView);
		}
	}

}

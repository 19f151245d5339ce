/*
 * Feeds a RecyclerView whose first two rows are fixed: row 0 is a full-width header image and row
 * 1 a text row, and app cards from appList fill every later row. setData, appendData,
 * setFooterText and markNoMore each change state and then refresh every row. Exposure reporting
 * from the ExposureAdapter base covers only card rows, keyed by adapter position, and takes the
 * model from the same offset list.
 */
package com.tencent.appstore.adapter.rank;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.adapter.HomePageAdapter.AppCardViewHolder;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.viewcomponent.recycler.ExposureAdapter;
import com.tencent.protocol.jce.JceCmd;

import java.util.ArrayList;
import java.util.List;

public class RankHeaderAdapter extends ExposureAdapter {

	/**
	 * These statistics values are read each time a card is bound, so a value changed later applies
	 * only to rows bound afterwards.
	 */
	public int sceneId;
	public int subSceneId;
	public int slotId;
	public int sourceId;
    public int pageIndex;
	private String headerText;
	private Context context;
	/**
	 * Row n (n >= 2) shows appList.get(n - 2); setData replaces this reference with the caller's
	 * list, so appendData then adds into that same list.
	 */
	public List<SimpleAppModel> appList = new ArrayList<SimpleAppModel>();
	private OnHeaderClickListener headerClickListener;
	/**
	 * While false the text row is laid out with zero height and so hidden; markNoMore gives it
	 * 40dp.
	 */
	private boolean noMore = false;
	private int headerImageRes;
	
    @Override
    protected Object getExposureKey(RecyclerView.ViewHolder holder, int i) {
        return getItemIdentity(holder, i);
    }
	
	public void setData(List<SimpleAppModel> appList, int headerImageRes) {
		this.appList = appList;
		this.headerImageRes = headerImageRes;
		notifyDataSetChanged();
	}

	public void setFooterText(String text) {
		this.headerText = text;
		notifyDataSetChanged();
	}

	public void setOnHeaderClickListener(
			OnHeaderClickListener headerClickListener) {
		this.headerClickListener = headerClickListener;
	}

	public void appendData(List<SimpleAppModel> _appList) {
		this.appList.addAll(_appList);
		notifyDataSetChanged();
	}

	public void markNoMore() {
		noMore = true;
		notifyDataSetChanged();
	}

	public RankHeaderAdapter(Context context) {
		this.context = context;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder holder;
		if (viewType == 0) {
			ImageView imageview = new ImageView(context);
			// Width is the screen width and height 109dp, and FIT_XY stretches the image to that
			// box whatever its aspect ratio.
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(DisplayUtils.screenWidth(), DisplayUtils.dpToPxSafe(context, 109));
			imageview.setScaleType(ImageView.ScaleType.FIT_XY);
			imageview.setLayoutParams(lp);
			holder = new ImageViewHolder(imageview);
		} else if (1 == viewType) {
			View itemView = LayoutInflater.from(context).inflate(
					R.layout.ce, parent, false);
			holder = new TextViewHolder(itemView);
		} else {
			View cardItem = LayoutInflater.from(context).inflate(
					R.layout.bz, null);
			holder = new AppCardViewHolder(cardItem);
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
	    super.onBindViewHolder(holder, position);
		int viewType = getItemViewType(position);
		if (viewType == 2) {
			// Cards are offset by the two fixed rows: position 2 maps to appList index 0, and its
			// statistics record gets position - 1, here 1.
			final SimpleAppModel appModel = appList.get(position - 2);

			final STCommonInfoGC commonInfo = StInfoFactory.newExposure(sceneId, subSceneId, slotId, sourceId, pageIndex, position - 1,
					101, appModel, "" , "");
			AppCardViewHolder cardHolder = (AppCardViewHolder) holder;
			cardHolder.footerView.setVisibility(View.VISIBLE);
			cardHolder.appCard
					.setSimpleAppModel(appModel);
   			cardHolder.appCard.setStInfo(commonInfo);
   			cardHolder.appCard.fromScene = JceCmd.GetAppRankList.toString();
		} else if (viewType == 1) {
			TextViewHolder textHolder = (TextViewHolder) holder;
			textHolder.titleView.setText(headerText);
			// The click listener reads headerClickListener only when clicked, so a listener set
			// after binding still receives the click.
			textHolder.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (headerClickListener != null) {
						headerClickListener.onItemClick(view);
					}
				}
			});
			if (!noMore) {
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
				textHolder.itemView.setLayoutParams(lp);
			} else {
				ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPxSafe(context, 40));
				textHolder.itemView.setLayoutParams(lp);
			}
		} else {
			ImageViewHolder imageHolder = (ImageViewHolder) holder;
			// A resource id of 0 means none was given, and the reused view keeps whatever image it
			// shows.
			if (headerImageRes != 0) {
				imageHolder.imageView.setImageResource(headerImageRes);
			}
		}

	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : (position == 1 ? 1 : 2);
	}

	protected Integer getItemIdentity(RecyclerView.ViewHolder holder, int i) {
		return i;
	}

	@Override
    protected boolean shouldExpose(RecyclerView.ViewHolder holder, int i) {
		// Keeps the image and text rows out of exposure reports.
		return i >= 2;
	}

	@Override
	public int getItemCount() {
		// The two fixed rows are always counted, so an empty list still shows the image and the
		// text row.
		return appList.size() + 2;
	}

	private class ImageViewHolder extends RecyclerView.ViewHolder {
		public ImageView imageView;

		public ImageViewHolder(ImageView imageView) {
			super(imageView);
			this.imageView = imageView;
		}
	}

	private class TextViewHolder extends RecyclerView.ViewHolder {
		public View itemView;
		public TextView titleView;
		public ImageView iconView;

		public TextViewHolder(View itemView) {
			super(itemView);
			this.itemView = itemView;
			titleView = (TextView) itemView.findViewById(R.id.je);
			iconView = (ImageView) itemView.findViewById(R.id.jf);
		}
	}

	public interface OnHeaderClickListener {
		public void onItemClick(View view);
	}

    @Override
    protected STInfoExposure createExposureInfo(RecyclerView.ViewHolder holder, int i) {
        STInfoExposure sti = StInfoFactory.newExposure(sceneId, subSceneId, slotId, sourceId, pageIndex, i,
                100, null, null, null);
        // The record takes the raw position i while the model comes from i - 2; shouldExpose keeps
        // i at 2 or more, so the index is never negative.
        sti.appModel = appList.get(i - 2);
        return sti;
    }
}

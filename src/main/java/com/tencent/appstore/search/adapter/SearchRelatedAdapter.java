/*
 * Lists search suggestions as a header row, then the matching apps, then a separator row when
 * there are apps, then the related keywords. getHeaderCount, getItemViewType and getItemCount
 * share this position layout over appModels and keywords, which setData replaces wholesale before
 * refreshing. Keyword rows pass the tapped word to the WordClickListener and supply click stats,
 * and app rows report an exposure on each bind.
 */
package com.tencent.appstore.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.component.DownloadButton;
import com.tencent.appstore.component.SearchAppItem;
import com.tencent.basemodule.download.DownloadStatuses;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.listener.ClickListener;
import com.tencent.basemodule.st.wsd.model.STInfoClick;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.LogUtils;

import java.util.List;

public class SearchRelatedAdapter extends BaseSearchRelatedAdapter {

	private DownloadButton.ButtonCallback downloadListener = new DownloadButton.ButtonCallback.DefaultButtonCallback() {
		@Override
		public void onViewStateClicked(View v, DownloadStatuses.DownloadStatus status) {
			LogUtils.logInfo("GAME_CENTER_SearchRelatedAdapter", "state = " + status);
			super.onViewStateClicked(v, status);
			if (keywordListener != null) {
				Object tag = v.getTag();
				if (tag != null && (tag instanceof String) && status == DownloadStatuses.DownloadStatus.DOWNLOAD) {
					keywordListener.onWordClick((String) tag);
				}
			}
		}
	};

	public SearchRelatedAdapter(BaseActivity context) {
		super(context);
	}

	@Override
	public void setData(List<String> list, List<SimpleAppModel> models) {
		keywords.clear();
		appModels.clear();
		if (list != null) {
			keywords.addAll(list);
		}
		if (models != null) {
			appModels.addAll(models);
		}
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		RecyclerView.ViewHolder viewHolder = null;
		// App rows (type 1) return early and stay recyclable, while keyword and placeholder rows
		// are marked non-recyclable. A placeholder's content view is only ever made visible, for
		// the separator, and never hidden again, so reuse could carry it onto the header.
		switch (viewType) {
			case 1: {
				SearchAppItem appItem = new SearchAppItem(activity);
				return new AppViewHolder(appItem);
			}
			case 2: {
				SearchRelatedItemBottom bottom = new SearchRelatedItemBottom(activity);
				viewHolder = new BottomViewHolder(bottom);
				break;
			}
			case 3: {
				View nullView = LayoutInflater.from(activity).inflate(R.layout.c8, null);
				viewHolder = new BaseSearchRelatedAdapter.BaseViewHolder(nullView);
				break;
			}
			default:
				break;
		}
		if (viewHolder != null) {
			viewHolder.setIsRecyclable(false);
		}
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
		int viewType = getItemViewType(i);
		switch (viewType) {
			case 1:
				bindAppItem((AppViewHolder) viewHolder, i);
				break;
			case 2:
				if (keywords != null) {
					int hCount = getHeaderCount();
					// Keyword rows follow the apps and headers. Example: 2 apps give 2 headers, so
					// position 4 is keywords[0]. With no apps there is 1 header, so position 1 is
					// keywords[0].
					final int index = i - appModels.size() - hCount;
					String key = keywords.get(index);
					BottomViewHolder bottomView = (BottomViewHolder) viewHolder;
					bottomView.bottomView.setRelatedText(keyword, key);
					bottomView.bottomView.setTag(key);
					// The word is read back from the view's tag, set just above, so each click
					// reports the word this row shows.
					bottomView.bottomView.setOnClickListener(new ClickListener() {
						@Override
						public void onViewClick(View clickView) {
							if (keywordListener != null) {

								Object tag = clickView.getTag();
								if (tag != null && (tag instanceof String)) {
									String key = (String) tag;
									LogUtils.logInfo("GAME_CENTER_SearchRelatedAdapter", "suggest word clicked, key word = " + key);
									keywordListener.onWordClick(key);
								}
							}
						}

						@Override
						public STInfoClick createClickInfo() {
							// The click slot is the 1-based rank of the word in keywords.
							return StInfoFactory.newClick(activity.getSourceScene(), activity.getSourceModule(), activity.getSourceSlot(),
									6004, 3, index + 1, 200, null);
						}
					});
				}
				break;
			case 3:
				// Only the separator at position n+1 (when apps exist) shows its content view; the
				// header at position 0 keeps it hidden.
				if (appModels.size() > 0 && (i == appModels.size() + 1)) {
					((BaseViewHolder) viewHolder).contentView.setVisibility(View.VISIBLE);
				}
			default:
				break;
		}
	}

	private void bindAppItem(AppViewHolder holder, int i) {
		if (appModels != null && appModels.size() > 0) {
			// Position 0 is the header, so app i-1 is shown.
			int index = i - 1;
			SimpleAppModel model = appModels.get(index);

			holder.appItemView.setSimpleAppModel(model);
			holder.appItemView.setMinimumHeight(DisplayUtils.dpToPxSafe(activity, 36f));
			holder.appItemView.updateSizeText();
			holder.appItemView.setDownloadBtnTag(model.apkSignature);// 下载按钮设置tag
			holder.appItemView.updateMaxWidth();
			// Exposure is reported on every bind, with the adapter position as slot.
			STInfoExposure infoExposure = StInfoFactory.newExposure(activity.getSourceScene(), activity.getSourceModule(), activity.getSourceSlot(),
					6004, 2, i, 0, model, null, null);
			holder.appItemView.setStInfo(infoExposure);
			holder.appItemView.reportExposure();
			holder.appItemView.fromScene = sourceTag;
		} else {
			holder.appItemView.setVisibility(View.GONE);
		}

	}

	@Override
	public int getItemViewType(int position) {
		// With no apps, the middle test can never match, so every position after the header is a
		// keyword row. Example with 3 apps: 0 is the header, 1 to 3 are apps, 4 is the separator
		// and 5 onward are keywords.
		if (appModels.size() == 0) {
			if (position == 0) {
				return 3;
			} else if (position > 0 && position <= appModels.size()) {
				return 1;
			} else {
				return 2;
			}
		} else {
			if (position == 0 || position == appModels.size() + 1) {
				return 3;
			} else if (position > 0 && position <= appModels.size()) {
				return 1;
			} else {
				return 2;
			}

		}
	}

	@Override
	public int getItemCount() {
		// Example: 2 apps and 3 keywords give 2+3+2 = 7 rows; no apps and 3 keywords give 0+3+1 =
		// 4.
		return appModels.size() + keywords.size() + getHeaderCount();
	}

	private int getHeaderCount() {
		if (appModels.size() == 0) {
			return 1;
		} else {
			return 2;
		}
	}

	private class AppViewHolder extends RecyclerView.ViewHolder {
		SearchAppItem appItemView;

		public AppViewHolder(View itemView) {
			super(itemView);
			appItemView = (SearchAppItem) itemView;
		}
	}

	private class BottomViewHolder extends RecyclerView.ViewHolder {
		SearchRelatedItemBottom bottomView;

		public BottomViewHolder(View itemView) {
			super(itemView);
			bottomView = (SearchRelatedItemBottom) itemView;
		}
	}
}

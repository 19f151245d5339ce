/*
 * Feeds a RecyclerView list of related searches: when at least one app model is present it shows a
 * type-3 row at position 0, one app card at 1, another type-3 row at 2, and one suggestion row per
 * keyword after that; with no app models the list is empty. setData replaces both lists and
 * refreshes every row, while getItemViewType and getItemCount fix the layout by position.
 * onBindViewHolder maps each keyword row back to its list index. Suggestion taps reach
 * keywordListener with the tapped word, and the app card and the suggestions build statistics
 * objects from the activity's source scene, module and slot.
 */
package com.tencent.appstore.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.component.SearchRelativeAppCard;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.listener.ClickListener;
import com.tencent.basemodule.st.wsd.model.STInfoClick;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.JceCmd;

import java.util.List;

public class SearchRelatedAdapter2 extends BaseSearchRelatedAdapter {

    /**
     * Keyword handed to the app card in bindAppCard; it is kept apart from the inherited keyword,
     * which the suggestion rows show.
     */
    private String keyword2;

    public SearchRelatedAdapter2(BaseActivity activity) {
        super(activity);
        this.activity = activity;
    }

    public void setKeyword2(String keyword2) {
        this.keyword2 = keyword2;
    }

    @Override
    public void setData(List<String> words, List<SimpleAppModel> apps) {
        // Clearing before copying means a null argument leaves that list empty instead of keeping
        // old entries, and later changes to the caller's lists do not reach the adapter.
        this.keywords.clear();
        this.appModels.clear();

        if (words != null) {
            this.keywords.addAll(words);
        }
        if (apps != null) {
            this.appModels.addAll(apps);
        }

        // Every row is refreshed because both the number of keywords and the presence of the app
        // card can change.
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        // View type 1 is the app card, 2 a suggestion word and 3 a row inflated from layout c8;
        // any other type leaves vh null, and null is returned.
        RecyclerView.ViewHolder vh = null;
        View v;
        switch (viewType) {
            // app
            case 1:
                SearchRelativeAppCard appCard = new SearchRelativeAppCard(
                        activity);
                vh = new AppCardViewHolder(appCard);
                break;

            case 2:
                SearchRelatedItemBottom bottom = new SearchRelatedItemBottom(
                        activity);
                vh = new SuggestViewHolder(bottom);
                break;

            case 3:
                v = LayoutInflater.from(activity).inflate(
                        R.layout.c8, null);
                vh = new BaseViewHolder(v);
                break;
        }
        if (vh != null) {
            // Non-recyclable holders are not put in RecyclerView's pool for reuse at other
            // positions.
            vh.setIsRecyclable(false);
        }
        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (getItemViewType(position)) {
            case 1:
                AppCardViewHolder appCardHolder = (AppCardViewHolder) holder;
                // The app card only ever sits at position 1, so the position passed here is always
                // 2.
                STInfoExposure exposureInfo1 = StInfoFactory.newExposure(activity.getSourceScene(),
                        activity.getSourceModule(), activity.getSourceSlot(), 6004,
                        2, position + 1, 0, null, null, null);
                appCardHolder.appCard.setStInfo(exposureInfo1);
                bindAppCard(appCardHolder);

                break;

            case 2:
                if (keywords != null) {
                    int headerCount = getHeaderCount();
                    // Keyword rows start after the headers and the app card: with app models
                    // present getHeaderCount is 2 and the app card adds 1, so position 3 maps to
                    // keywords index 0 and position 5 to index 2.
                    int keywordPosition = position - (appModels.size() > 0 ? 1 : 0) - headerCount;
                    String keyword1 = keywords.get(keywordPosition);

                    SuggestViewHolder sHolder = (SuggestViewHolder) holder;

                    sHolder.bottomView.setRelatedText(keyword, keyword1);
                    // The word is stored as the view's tag so the click handler reads it from the
                    // clicked view instead of from the position at bind time.
                    sHolder.bottomView.setTag(keyword1);


                    sHolder.bottomView.setOnClickListener(new ClickListener() {
                        @Override
                        public void onViewClick(View v) {
                            if (keywordListener != null) {
                                Object tag = v.getTag();
                                if (tag != null && tag instanceof String) {
                                    String keyword = (String) tag;
                                    LogUtils.logInfo("GAME_CENTER_SearchRelatedAdapter",
                                            "suggest word clicked, key word = " + keyword);
                                    keywordListener.onWordClick(keyword);
                                }
                            }

                        }

                        @Override
                        public STInfoClick createClickInfo() {
                            // Click statistics use the one-based keyword index captured at bind
                            // time, e.g. the suggestion at position 3 reports 1.
                            STInfoClick clickInfo1 = StInfoFactory.newClick(activity.getSourceScene(),
                                    activity.getSourceModule(), activity.getSourceSlot(), 6004,
                                    3, keywordPosition + 1, 200, null);

                            return clickInfo1;
                        }
                    });
                }

                break;

            case 3:
                // Only the type-3 row at position appModels.size() + 1 is made visible here; with
                // one app model that is position 2, the row after the app card, and position 0 is
                // left as inflated.
                if (appModels.size() > 0 && position == (appModels.size() + 1)) {
                    BaseViewHolder sh = (BaseViewHolder) holder;
                    sh.contentView.setVisibility(View.VISIBLE);
                }
                break;

            default:
                break;
        }
    }

    private void bindAppCard(AppCardViewHolder holder) {
        // fromScene is set on every bind, before visibility is decided.
        holder.appCard.fromScene = JceCmd.GetOemSearchSuggest.toString();

        // The single card receives the whole appModels list together with keyword2 and reports its
        // own exposure on each bind; with no app models it is hidden, although getItemCount
        // already returns 0 in that case.
        if (appModels != null && appModels.size() > 0) {
            holder.appCard.setVisibility(View.VISIBLE);
            holder.appCard.bindData(keyword2, appModels);
            holder.appCard.reportExposure();
        } else {
            holder.appCard.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With app models present positions map as 0 to type 3, 1 to type 1, 2 to type 3 and 3
        // onward to type 2. With none, position > 0 && position <= 0 can never hold, so position 0
        // gives 3 and the rest 2, but getItemCount then reports no rows.
        int result = 3;
        if (appModels.size() == 0) {
            if (position == 0) {
                result = 3;
            } else if (position > 0 && position <= appModels.size()) {
                result = 1;
            } else {
                result = 2;
            }
        } else {
            if (position == 0) {
                result = 3;
            } else if (position == 1) {
                result = 1;
            } else if (position == 2) {
                result = 3;
            } else {
                result = 2;
            }
        }

        return result;
    }

    @Override
    public int getItemCount() {
        // Total is headers plus the app card plus one row per keyword: with app models and five
        // keywords, 2 + 1 + 5 = 8 rows. Without app models the list is empty even when keywords
        // are set.
        if (appModels.size() == 0) {
            return 0;
        } else {
            return 1 + keywords.size() + getHeaderCount();
        }
    }

    private int getHeaderCount() {
        // Counts the type-3 rows: two when the app card is shown (positions 0 and 2), otherwise
        // one.
        return appModels.size() == 0 ? 1 : 2;
    }

    /**
     * 推荐词
     */
    private class SuggestViewHolder extends RecyclerView.ViewHolder {
        SearchRelatedItemBottom bottomView;

        public SuggestViewHolder(View itemView) {
            super(itemView);
            // The cast relies on onCreateViewHolder passing a SearchRelatedItemBottom for view
            // type 2.
            bottomView = (SearchRelatedItemBottom) itemView;
        }
    }

    /**
     * 相关搜索卡片
     */
    private class AppCardViewHolder extends RecyclerView.ViewHolder {
        SearchRelativeAppCard appCard;

        public AppCardViewHolder(View itemView) {
            super(itemView);
            // The cast relies on onCreateViewHolder passing a SearchRelativeAppCard for view type
            // 1.
            appCard = (SearchRelativeAppCard) itemView;
        }
    }

}

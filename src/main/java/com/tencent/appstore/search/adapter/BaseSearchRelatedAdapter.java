/*
 * Shared state for search-suggestion adapters: the typed keyword, suggested words, suggested apps,
 * word click listener and hosting activity. Subclasses replace the lists through setData and build
 * rows from them. Both lists are copy-on-write, so changing them never disturbs a reader holding
 * the old contents.
 */
package com.tencent.appstore.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.search.activity.RelatedFragment.WordClickListener;
import com.tencent.basemodule.download.model.SimpleAppModel;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public abstract class BaseSearchRelatedAdapter extends RecyclerView.Adapter {
	protected int mode = 0;
	protected List<String> keywords = new CopyOnWriteArrayList<String>();
	protected List<SimpleAppModel> appModels = new CopyOnWriteArrayList<SimpleAppModel>();
	protected String keyword;
	protected WordClickListener keywordListener;
	protected BaseActivity activity;
	public String sourceTag;
	
	/**
	 * The activity serves subclasses as the context for their views and as the source of scene,
	 * module and slot for stats.
	 */
	protected BaseSearchRelatedAdapter(BaseActivity context) {
		activity = context;
	}
	
	public void setKeyword(String keyword) {
		this.keyword = keyword;
	}
	
	public void setKeywordListener(WordClickListener l) {
		this.keywordListener = l;
	}
	
	public void setMode(int newMode) {
		mode = newMode;
	}

	public abstract void setData(List<String> list, List<SimpleAppModel> models);

	class BaseViewHolder extends RecyclerView.ViewHolder {

		/**
		 * 在应用列表之后的那一项中设为可见
		 */
		View contentView;

		public BaseViewHolder(View itemView) {
			super(itemView);
			contentView = itemView.findViewById(R.id.m);
		}
	}
}

/*
 * Drives a RecyclerView of top-level categories, where each row is a CategoryViewHolder bound to
 * one category plus the sub-categories found in categoriesByParent under its categoryId. Binding a
 * row also reports exposure events, one for the row header and one per sub-category. These are
 * deduplicated by a key built from each event's subType and subId, so scrolling a row back into
 * view does not report it again. The scene code chosen from type in the constructor is copied into
 * each holder before bind, so click reports there use the same scene as the exposures here.
 */
package com.tencent.appstore.adapter.category;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nbc.appstore.R;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.protocol.jce.CateBannerItem;
import com.tencent.protocol.jce.NewCategoryInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryListAdapter extends RecyclerView.Adapter {

    private Context context;
    private ArrayList<NewCategoryInfo> categories = new ArrayList<>();
    /**
     * Keyed by categoryId. Every category in categories must have an entry, since onBindViewHolder
     * calls size() on the list it looks up.
     */
    private Map<Integer, ArrayList<NewCategoryInfo>> categoriesByParent = new HashMap<>();
    private ArrayList<CateBannerItem> banners = new ArrayList<>();

    /**
     * Keys of exposures already reported. The list lives as long as the adapter, so each key is
     * sent at most once per adapter.
     */
    private List<String> exposedKeys = new ArrayList<>();

    private int sceneCode;
    private int type;

    public CategoryListAdapter(Context context, ArrayList<NewCategoryInfo> categories, Map<Integer, ArrayList<NewCategoryInfo>> categoriesByParent, ArrayList<CateBannerItem> banners, int type) {
        this.context = context;
        this.categories = categories;
        this.categoriesByParent = categoriesByParent;
        this.banners = banners;
        this.type = type;
        // 按分类类型区分上报场景
        if (this.type == -1) {
            // A type of -1 selects scene 600301; any other type selects 600302.
            sceneCode = 600301;
        } else {
            sceneCode = 600302;
        }
    }

    @Override
    public int getItemViewType(int position) {
        // 目前仅有一种item，直接返回1
        return 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ao, null);
        CategoryViewHolder viewHolder = new CategoryViewHolder(view, context);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CategoryViewHolder realHolder = (CategoryViewHolder) holder;
        // This must be set before bind, because the click listeners installed there read sceneCode
        // when a click happens.
        realHolder.sceneCode = sceneCode;
        NewCategoryInfo category = categories.get(position);
        ArrayList<NewCategoryInfo> subCategories = categoriesByParent.get(category.categoryId);
        realHolder.bind(category, subCategories, position, type);

        // The loop runs subCategories.size() + 1 times. Slot i + 1 = 1 is the row header, and
        // slots 2 and up are the grid cells. For example, row 0 with 4 sub-categories produces 5
        // exposures, with position + 1 = 1 and slots 1 through 5.
        for (int i = 0; i < subCategories.size() + 1; i++) {
            STInfoExposure exposure = StInfoFactory.newExposure(0, 0, 0, sceneCode, position + 1, i + 1, 100, null, null, null);
            // The key joins the exposure's subType and subId as text, for example 1 and 3 become
            // "13".
            if (!exposedKeys.contains(exposure.subType + String.valueOf(exposure.subId))) {
                StatReporter.reportCommon(exposure);
                exposedKeys.add(exposure.subType + String.valueOf(exposure.subId));
            }
        }

    }

    @Override
    public int getItemCount() {
        return categories.size();
    }
}

/*
 * An abstract layout that shows category data either as one vertical list or as two equal
 * side-by-side lists: major categories and the sub-categories of one of them. setCategories, or
 * setCategoryData, must be called before anything shows. It clears earlier views and copies the
 * data. It builds the RecyclerViews and adapters and picks the in/out animations. The two inner
 * adapters hand view creation and binding to four abstract methods, passing them the inflater and
 * the item. Subclasses supply the item views and may override the view-type hooks.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.nbc.appstore.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class TabCategoryView<T> extends LinearLayout {

    /**
     * Created in setCategories and passed to the subclass's view-holder factories by both
     * adapters.
     */
    LayoutInflater inflater;

    List<T> majorItems;
    /**
     * Copy of the map passed to setCategories, keyed by major item; the one-level case has a
     * single key.
     */
    Map<T, List<T>> subItemsMap;

    RecyclerView majorCategoryView;
    RecyclerView subCategoryView;

    TabCategoryView<T>.MajorCategoryAdapter majorAdapter;
    TabCategoryView<T>.SubCategoryAdapter subAdapter;

    /**
     * Index into majorList that picks the sub list shown first. It must lie within majorList, or
     * majorList.get throws.
     */
    protected int initialIndex = 0;

    /**
     * Records whether the view was VISIBLE at the end of setCategories.
     */
    boolean visible = false;

    private Animation inAnimation;
    private Animation outAnimation;

    public TabCategoryView(Context context) {
        super(context);
    }

    public TabCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TabCategoryView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 调用此函数设置目录数据，同{@link #setCategories(List, Map, Animation, Animation, int)}
     */
    public void setCategoryData(List<T> majorList, Map<T, List<T>> ser, int initialIndex) {
        // Passing null animations makes setCategories load its default in/out animations.
        setCategories(majorList, ser, null, null, initialIndex);
    }

    /**
     * Each call builds a new vertical list with a divider decoration that skips the last divider.
     */
    public RecyclerView getSubCategoryView() {
        RecyclerView rv = new RecyclerView(getContext());
        rv.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        ListDividerDecoration divider = new ListDividerDecoration(getContext(),
                0,
                2, getResources().getColor(R.color.c6), 0);
        divider.drawLastDivider = false;
        rv.addItemDecoration(divider);
        rv.setBackgroundColor(getResources().getColor(R.color.pz));
        return rv;
    }

    /**
     * Each call builds a new vertical list whose background uses the same color as its dividers.
     */
    public RecyclerView getMajorCategoryView() {
        RecyclerView rv = new RecyclerView(getContext());
        rv.setLayoutManager(new LinearLayoutManager(getContext(),
                LinearLayoutManager.VERTICAL, false));
        ListDividerDecoration divider = new ListDividerDecoration(getContext(),
                0,
                2, getResources().getColor(R.color.de), 0);
        rv.addItemDecoration(divider);
        rv.setBackgroundColor(getResources().getColor(R.color.de));
        return rv;
    }

    public void refreshSubCategory() {
        if (subAdapter != null) {
            subAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置目录数据
     *
     * @param majorList   大类的目录，如果有代表有两级目录，没有则代表只有一级目录，只显示小类的目录，并且数据都存在ser中
     * @param ser         两级目录是以大类的数据作为key，存放在map里，一级目录则只有一个key
     * @param inAnim      目录显示的动画
     * @param outAnim     目录隐藏的动画
     * @param initialIndex 第一次显示时的将要显示的目录序号
     */
    public void setCategories(List<T> majorList, Map<T, List<T>> ser,
                              Animation inAnim, Animation outAnim, int initialIndex) {
        // A null or empty map returns before anything is cleared, leaving earlier views, adapters
        // and animations as they were.
        if (ser == null || ser.size() == 0) {
            return;
        }

        setOrientation(HORIZONTAL);
        // The lists of an earlier call are dropped before the new ones are added.
        removeAllViews();

        majorItems = new ArrayList<>();
        subItemsMap = new HashMap<>();

        inflater = LayoutInflater.from(getContext());

        this.initialIndex = initialIndex;

        // The one-level layout needs both a null majorList and exactly one key. With a null
        // majorList and several keys, neither branch runs, so the layout is empty after
        // removeAllViews.
        if (majorList == null && ser.size() == 1) {
            // 只有一级目录
            subItemsMap.putAll(ser);

            // 目录列表
            subCategoryView = getSubCategoryView();
            addView(subCategoryView, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT));

            Iterator<T> it = ser.keySet().iterator();
            List<T> items = null;
            // With a single key, the loop leaves items holding that key's list.
            while (it.hasNext()) {
                items = ser.get(it.next());
            }
            subAdapter = new SubCategoryAdapter(items);
            subCategoryView.setAdapter(subAdapter);

            subAdapter.notifyDataSetChanged();
        } else if (majorList != null) {
            // 两级目录
            majorItems.addAll(majorList);
            subItemsMap.putAll(ser);

            // 大类目录列表
            majorCategoryView = getMajorCategoryView();

            // 小类目录列表
            subCategoryView = getSubCategoryView();

            // Width 0 with weight 1 each gives the two lists equal halves of the width.
            addView(majorCategoryView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            addView(subCategoryView, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));

            majorAdapter = new MajorCategoryAdapter();
            // With initialIndex 2, the sub list starts as ser.get(majorList.get(2)). A major item
            // missing from the map gives a null list, which the adapter shows as empty.
            subAdapter = new SubCategoryAdapter(ser.get(majorList.get(initialIndex)));

            subCategoryView.setAdapter(subAdapter);
            majorCategoryView.setAdapter(majorAdapter);

            majorAdapter.notifyDataSetChanged();
            subAdapter.notifyDataSetChanged();
        }

        inAnimation = inAnim;
        outAnimation = outAnim;

        // Only the default animations get listeners that change visibility when they end.
        // Animations passed in are used as they are.
        if (inAnimation == null) {
            inAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.a6);
            inAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(VISIBLE);
                }
            });
        }

        if (outAnimation == null) {
            outAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.t);
            outAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    setVisibility(INVISIBLE);
                }
            });
        }
        visible = getVisibility() == VISIBLE;
    }

    /**
     * Default single view type; override together with the view-holder factories to use several
     * layouts.
     */
    public int getMajorItemViewType(int itemPos) {
        return 0;
    }

    public int getSubItemViewType(int itemPos) {
        return 0;
    }

    /**
     * The inflater passed to these factories is the one created in setCategories.
     */
    public abstract RecyclerView.ViewHolder onCreateMajorViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType);

    public abstract void onBindMajorViewHolder(RecyclerView.ViewHolder holder, T info);

    public abstract RecyclerView.ViewHolder onCreateSubViewHolder(ViewGroup parent, LayoutInflater inflater, int viewType);

    public abstract void onBindSubViewHolder(RecyclerView.ViewHolder holder, T info);

    public class MajorCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public MajorCategoryAdapter() {

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateMajorViewHolder(parent, inflater, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindMajorViewHolder(holder, majorItems.get(position));
        }

        @Override
        public int getItemCount() {
            // The null check covers use before setCategories has created the list.
            return majorItems == null ? 0 : majorItems.size();
        }

        @Override
        public int getItemViewType(int position) {
            return getMajorItemViewType(position);
        }
    }

    protected class SubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        List<T> items;

        public SubCategoryAdapter(List<T> items) {
            // Keeps the list object taken from the map rather than a copy, so changes to it show
            // after refreshSubCategory.
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return onCreateSubViewHolder(parent, inflater, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            onBindSubViewHolder(holder, items.get(position));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        @Override
        public int getItemViewType(int position) {
            return getSubItemViewType(position);
        }
    }
}

/*
 * Holds one category row, made of a header with an icon and a name, above a grid of
 * sub-categories. bind fills these from a category, installs a fresh CategoryGridViewAdapter, and
 * attaches click listeners. Each listener reports a click and opens a "sub_category" app link. The
 * public sceneCode must be set by the caller before any click, because both listeners and
 * reportClick read it at click time rather than at bind time.
 */
package com.tencent.appstore.adapter.category;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.applink.AppLinkUtils;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.listener.ClickListener;
import com.tencent.basemodule.st.wsd.model.STInfoClick;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;
import com.tencent.protocol.jce.NewCategoryInfo;

import java.util.ArrayList;

public class CategoryViewHolder extends RecyclerView.ViewHolder {

    private LinearLayout headerLayout;
    private TXImageView iconView;
    private TextView nameView;
    private GridView gridView;
    private CategoryGridViewAdapter gridAdapter;
    private Context context;
    private View divider;

    /**
     * This is written by CategoryListAdapter before each bind and read when a click happens.
     */
    public int sceneCode;

    /**
     * Holds the row's category followed by its sub-categories, and is rebuilt on every bind.
     */
    private ArrayList<NewCategoryInfo> items = new ArrayList<>();

    public CategoryViewHolder(View itemView, Context ctx) {
        super(itemView);
        context = ctx;
        divider = itemView.findViewById(R.id.g5);
        headerLayout = (LinearLayout) itemView.findViewById(R.id.hz);
        iconView = (TXImageView) itemView.findViewById(R.id.i0);
        nameView = (TextView) itemView.findViewById(R.id.i1);
        gridView = (GridView) itemView.findViewById(R.id.i2);
    }

    public void bind(final NewCategoryInfo category, final ArrayList<NewCategoryInfo> categories, final int position, final int categoryType) {
        iconView.loadImage(category.iconUrl, -1, TXImageView.ImageType.NETWORK_IMAGE_ICON);
        nameView.setText(category.categoryName);

        // 处理gridview
        gridAdapter = new CategoryGridViewAdapter(context, categories);
        // A new adapter is made on each bind, so a recycled holder shows the new row's
        // sub-categories rather than the old ones.
        gridView.setAdapter(gridAdapter);
        gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));//屏蔽选中、点击后的高亮效果

        items.clear();
        items.add(category);
        items.addAll(categories);

        if (position == 0) {
            // Only the first row shows this divider. The else branch resets it, because a recycled
            // holder may have been showing row 0 before.
            divider.setVisibility(View.VISIBLE);
        } else {
            divider.setVisibility(View.GONE);
        }

        // Section is the 1-based row number. The header is reported as slot 1 and grid cell pos as
        // slot pos + 2, which matches the exposure slots in CategoryListAdapter. For example, cell
        // 0 in row 3 is reported as section 4, slot 2.
        final int section = position + 1;
        this.headerLayout.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View view) {
                reportClick(section, 1);

                // The header link carries the row number as key_source_module and clickPosition
                // "0".
                String applink = AppLinkUtils.buildAppLink("sub_category",
                        new AppLinkUtils.QueryParam("key_source_module", String.valueOf(position + 1)),
                        new AppLinkUtils.QueryParam("key_source_scene", String.valueOf(sceneCode)),
                        new AppLinkUtils.QueryParam("clickPosition", "0"),
                        new AppLinkUtils.QueryParam("categoryType", String.valueOf(categoryType)),
                        new AppLinkUtils.QueryParam("categoryId", String.valueOf(category.categoryId)));
                AppLinkUtils.openLink(context, applink, null);
            }
        });

        this.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
                reportClick(section, pos + 2);

                // For a grid cell, both key_source_module and clickPosition are pos + 1.
                // categoryId stays the row's own category, so the link identifies the clicked cell
                // only by its position.
                String applink = AppLinkUtils.buildAppLink("sub_category",
                        new AppLinkUtils.QueryParam("key_source_scene", String.valueOf(sceneCode)),
                        new AppLinkUtils.QueryParam("key_source_module", String.valueOf(pos + 1)),
                        new AppLinkUtils.QueryParam("clickPosition", String.valueOf(pos + 1)),
                        new AppLinkUtils.QueryParam("categoryType", String.valueOf(categoryType)),
                        new AppLinkUtils.QueryParam("categoryId", String.valueOf(category.categoryId)));
                AppLinkUtils.openLink(context, applink, null);
            }
        });
    }

    private void reportClick(int section, int pos) {
        // sceneCode is read when the click happens; 6000 and 200 are passed through unchanged.
        STInfoClick clickInfo = StInfoFactory.newClick(6000, 0, 0, sceneCode, section, pos, 200, null);
        StatReporter.reportCommon(clickInfo);
    }
}

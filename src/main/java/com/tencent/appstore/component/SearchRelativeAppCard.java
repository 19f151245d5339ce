/*
 * A card under search results that offers up to eight related apps in a grid, each with a
 * selection toggle, plus one button that downloads all selected apps. bindData trims the list to
 * 8, 4 or 2 apps, sets the grid's columns and passes the models to AppViewAdapter, which starts
 * with every app selected. The header toggle and the per-item toggles share the adapter's
 * selectedFlags under one lock. Item toggles call updateToggleIcon so the header reflects whether
 * all items are selected. The download button asks the adapter to queue the selected apps,
 * skipping an already installed first app, then routes to "/main/manager" or shows a toast.
 * Tapping an app opens GameDetailActivity.
 */
package com.tencent.appstore.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nbc.appstore.R;
import com.tencent.appstore.appdetail.activity.GameDetailActivity;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.localres.ApkUtil;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.ToastUtils;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;

import java.util.ArrayList;
import java.util.List;

public class SearchRelativeAppCard extends RelativeLayout {

    private Context context;
    private TextView titleView;
    private GridView gridView;
    private AppViewAdapter adapter;
    private View moreView;
    private ImageView toggleIcon;
    private TextView downloadTextView;
    private String title;
    private List<SimpleAppModel> appModels = new ArrayList<>();
    private STCommonInfoGC statInfo;
    public String fromScene;

    public SearchRelativeAppCard(Context context) {
        this(context, null);
    }

    public SearchRelativeAppCard(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchRelativeAppCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化控件
     *
     * @param context 上下文
     */
    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(this.context).inflate(R.layout.c4, this);
        initViews();
    }

    /**
     * 初始化view
     */
    private void initViews() {
        titleView = findViewById(R.id.lb);
        gridView = findViewById(R.id.lr);
        moreView = findViewById(R.id.lo);
        toggleIcon = findViewById(R.id.lp);
        // Tag 1 means the header shows "all selected" and tag 0 means it does not; it starts at 1
        // because setModels selects every app.
        toggleIcon.setTag(1);
        moreView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag is a boxed Integer set from an int literal, so equals(1) matches it;
                // tapping while at 1 deselects every item, and otherwise selects every item.
                if (toggleIcon.getTag().equals(1)) {
                    toggleIcon.setTag(0);
                    toggleIcon.setImageResource(R.drawable.fj);
                    if (adapter != null) {
                        adapter.deselectAll();
                    }
                } else {
                    toggleIcon.setTag(1);
                    toggleIcon.setImageResource(R.drawable.fk);
                    if (adapter != null) {
                        adapter.selectAll();
                    }
                }
            }
        });

        downloadTextView = findViewById(R.id.ln);
        downloadTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on bindData having created the adapter before this button is tapped.
                if (adapter.reportSelected()) {
                    ARouter.getInstance().build("/main/manager").navigation();
                } else {
                    // Also shown when the only selected app is an installed first app, because
                    // reportSelected skips it and returns false.
                    ToastUtils.showToast("请选择需要下载的应用");
                }
            }
        });
    }

    /**
     * 根据adapter状态修改按钮表情
     */
    private void updateToggleIcon() {
        // Derives the header from the adapter rather than flipping it, so a single item toggle can
        // switch it either way; with no adapter it shows "not all".
        if (adapter != null && adapter.isAllSelected()) {
            toggleIcon.setImageResource(R.drawable.fk);
            toggleIcon.setTag(1);
        } else {
            toggleIcon.setTag(0);
            toggleIcon.setImageResource(R.drawable.fj);
        }
    }

    public void setStInfo(STCommonInfoGC statInfo) {
        this.statInfo = statInfo;
    }

    /**
     * 数据绑定
     *
     * @param modelList
     * @param listTitle
     */
    public void bindData(String listTitle, List<SimpleAppModel> modelList) {
        if (modelList != null) {
            this.title = listTitle;
            appModels.clear();
            int num = modelList.size();
            // Keeps only 8, 4 or 2 apps, so the grid rows stay full: for example 10 gives 8, 5
            // gives 4, 3 gives 2, and 1 gives an empty card.
            if (num >= 8) {
                appModels.addAll(modelList.subList(0, 8));
            } else if (num >= 4) {
                appModels.addAll(modelList.subList(0, 4));
            } else if (num >= 2) {
                appModels.addAll(modelList.subList(0, 2));
            }

            // With 4 or 8 apps the grid has 4 columns; with 2 or none it has 2.
            if (appModels.size() > 2) {
                gridView.setNumColumns(4);
            } else {
                gridView.setNumColumns(2);
            }

            // One adapter is made on the first bind and reused, so later binds only replace its
            // models and reset its flags.
            if (adapter == null) {
                adapter = new AppViewAdapter(context);
                gridView.setAdapter(adapter);
            }

            adapter.setModels(appModels);
            titleView.setText(title);
        }
    }

    /**
     * One exposure per shown app, with module 6004, sub type 2 and a 1-based slot, the same values
     * reportSelected attaches to each download.
     */
    public void reportExposure() {
        if (statInfo != null) {
            for (int i = 0; i < appModels.size(); i++) {
                StatReporter.reportCommon(StInfoFactory.newExposure(statInfo.logType, statInfo.pageType,
                        statInfo.pageId, 6004, 2, i + 1, 0, appModels.get(i), null, null));
            }
        }
    }

    /**
     * 定义一个逻辑Adapter
     */
    class AppViewAdapter extends BaseAdapter {
        /**
         * Guards selectedFlags, and models while setModels replaces them; notifyDataSetChanged is
         * always called after the lock is released.
         */
        final private Object lock = new Object();
        /**
         * 1 for two or fewer apps and 2 for more; it picks the item layout (c5 or c6), not the
         * grid's column count.
         */
        private int columnCount = 1;
        private Context context;
        private List<SimpleAppModel> models;
        private List<Boolean> selectedFlags;
        /**
         * Set by getView when item 0 is bound, so it reflects install state only after the first
         * item has been drawn.
         */
        private boolean firstItemDone = false;

        public AppViewAdapter(Context context) {
            this.context = context;
            models = new ArrayList<>();
            selectedFlags = new ArrayList<>();
        }

        /**
         * 数据绑定
         *
         * @param modelList
         */
        public void setModels(List<SimpleAppModel> modelList) {
            if (modelList != null) {
                synchronized (lock) {
                    models.clear();
                    selectedFlags.clear();
                    models.addAll(modelList);
                    int size = models.size();
                    if (size > 2) {
                        columnCount = 2;
                    } else {
                        columnCount = 1;
                    }
                    // Each app starts selected, and selectedFlags stays index-aligned with models.
                    for (int i = 0; i < size; i++) {
                        selectedFlags.add(true);
                    }
                }

                notifyDataSetChanged();
            }
        }

        public boolean isAllSelected() {
            synchronized (lock) {
                for (int i = 0; i < selectedFlags.size(); i++) {

                    // An installed first app cannot be selected meaningfully, so its flag is
                    // ignored when deciding "all selected".
                    if (i == 0 && firstItemDone) {
                        // 第一个已经安装啦
                        continue;
                    }

                    if (!selectedFlags.get(i)) {
                        return false;
                    }
                }
                return true;
            }
        }

        public void selectAll() {
            synchronized (lock) {
                for (int i = 0; i < selectedFlags.size(); i++) {
                    if (!selectedFlags.get(i)) {
                        selectedFlags.set(i, true);
                    }
                }
            }
            notifyDataSetChanged();
        }

        public void deselectAll() {
            synchronized (lock) {
                for (int i = 0; i < selectedFlags.size(); i++) {
                    if (selectedFlags.get(i)) {
                        selectedFlags.set(i, false);
                    }
                }
            }
            notifyDataSetChanged();
        }

        /**
         * 请求下载结算
         */
        public boolean reportSelected() {
            // Flags are copied under the lock and then walked without holding it, so downloads
            // start outside the lock.
            int size = models.size();
            if (size != 0) {
                List<Boolean> flags = new ArrayList<>();
                synchronized (lock) {
                    flags.addAll(selectedFlags);
                }
                boolean result = false;
                for (int i = 0; i < size; i++) {
                    if (flags.get(i)) {
                        // Skips item 0 when getView found it installed, even if its flag is still
                        // true.
                        if (i == 0 && firstItemDone) {
                            continue;
                        }

                        SimpleAppModel model = models.get(i);
                        // Uses statInfo without a null check, so setStInfo must have been called
                        // before the download button is tapped.
                        STInfoExposure info = StInfoFactory.newExposure(statInfo.logType, statInfo.pageType,
                                statInfo.pageId, 6004, 2, i + 1, 0, models.get(i), null, null);
                        DownloadProxy.getInstance().downloadApp(model, info);
                        // True if at least one download was queued.
                        result =  true;
                    }
                }
                return result;
            }
            return false;
        }

        @Override
        public int getCount() {
            return models.size();
        }

        @Override
        public Object getItem(int position) {
            return models.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A recycled view keeps the layout it was inflated with; the layout is chosen only
            // when a new view is inflated.
            if (convertView == null) {
                if (columnCount == 1) {
                    convertView = LayoutInflater.from(context).inflate(R.layout.c5, null);
                } else {
                    convertView = LayoutInflater.from(context).inflate(R.layout.c6, null);
                }
            }

            TXImageView iconImg = convertView.findViewById(R.id.ls);
            final ImageView toggleIcon = convertView.findViewById(R.id.lu);
            TextView textView = convertView.findViewById(R.id.lv);
            TextView didInstallView = convertView.findViewById(R.id.lt);
            final SimpleAppModel model = models.get(position);

            // Only the first app is checked for an installed copy, here with a minimum version of
            // 0; when installed, its toggle is hidden and an installed label is shown instead.
            if (position == 0) {
                if (ApkUtil.isInstalledVersionAtLeast(model.packageName, 0)) {
                    toggleIcon.setVisibility(View.GONE);
                    didInstallView.setVisibility(View.VISIBLE);
                    firstItemDone = true;
                } else {
                    toggleIcon.setVisibility(View.VISIBLE);
                    didInstallView.setVisibility(View.GONE);
                    firstItemDone = false;
                }
            }

            boolean flag;

            synchronized (lock) {
                flag = selectedFlags.get(position);
            }

            iconImg.loadImage(context, model.iconPath,
                    R.drawable.g4, TXImageView.ImageType.NETWORK_IMAGE_ICON);

            if (flag) {
                toggleIcon.setImageResource(R.drawable.fk);
            } else {
                toggleIcon.setImageResource(R.drawable.fj);
            }
            textView.setText(model.apkSignature);

            // Flips this position's flag and icon under the lock. It then calls updateToggleIcon,
            // whose isAllSelected takes the same lock again; Java monitors are reentrant, so this
            // cannot deadlock.
            toggleIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    synchronized (lock) {
                        boolean flag = selectedFlags.get(position);
                        if (flag) {
                            selectedFlags.set(position, false);
                            toggleIcon.setImageResource(R.drawable.fj);
                        } else {
                            selectedFlags.set(position, true);
                            toggleIcon.setImageResource(R.drawable.fk);
                        }
                        updateToggleIcon();
                    }
                }
            });

            // Opens the detail screen with the card's fromScene and statInfo, adding NEW_TASK when
            // the context is not an Activity.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, GameDetailActivity.class);
                    intent.putExtra("package_name", model.packageName);
                    intent.putExtra("channel_id", model.sllExtra);
                    intent.putExtra("from_scene", fromScene);
                    if (statInfo != null) {
                        intent.putExtra("key_source_scene", statInfo.moduleId);
                        intent.putExtra("key_source_module", statInfo.subType);
                        intent.putExtra("key_source_slot", statInfo.subId);
                    }

                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            });

            // Only the one-column layout shows a size line, so sizes appear only when two or fewer
            // apps are shown.
            if (columnCount == 1) {
                TextView sizeView = convertView.findViewById(R.id.lw);
                sizeView.setText(FileSizeFormatter.formatSize(model.localSize));
            }
            return convertView;
        }
    }
}

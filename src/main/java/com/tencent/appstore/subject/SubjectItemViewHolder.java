/*
 * Renders one subject card with background and foreground images and a title, adding a horizontal
 * app list and a more label for style 1 subjects, and sizing the card to 212dp or 160dp. bind
 * fills the images and title, rebuilds the app list through an inner AppListAdapter whose first
 * item is a transparent 140dp spacer, and records the subject id that the card click needs.
 * Scrolling the app list fades the foreground image out over the same 140dp, using a running
 * offset that resetScroll and fillSubjectInfo zero. Taps on the card or an app icon open the
 * subject or app detail route and report a statistic, and each app's exposure is reported once per
 * holder until bind clears the record. The context is cast to BaseActivity for page and source
 * values.
 */
package com.tencent.appstore.subject;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bumptech.glide.Glide;
import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.component.MutiStyleDownloadButton;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.localres.ApkUtil;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.listener.ClickListener;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;
import com.tencent.protocol.jce.OemSimpleAppInfo;
import com.tencent.protocol.jce.OemSubjectBaseInfo;
import com.tencent.protocol.jce.OemSubjectInfo;

import java.util.ArrayList;
import java.util.List;

public class SubjectItemViewHolder extends RecyclerView.ViewHolder {
    private ImageView bgImageView;
    private ImageView fgImageView;
    private TextView titleView;
    private RecyclerView appListView;
    private TextView moreView;
    // state
    private int scrollOffset = 0;
    /**
     * Zero means no subject with baseInfo is bound, and the card click then does nothing.
     */
    private long subjectId = 0;
    private Context context;
    private LayoutInflater inflater;
    private String currentIconUrl;
    /**
     * List positions already reported as exposed by this holder; it survives recycling and is
     * cleared only when bind is told to.
     */
    private List<Integer> exposedPositions = new ArrayList<>();
    private ClickListener cardClickListener = new ClickListener() {
        @Override
        public void onViewClick(View v) {
            if (subjectId != 0) {
                Bundle bundle = new Bundle();
                bundle.putLong("subject_id", subjectId);
                // sourceType 1 passes fixed scene 6001, module 6 and slot 0; otherwise the current
                // page id and the card's 1-based sourceModule are passed.
                if (sourceType == 1) {
                    bundle.putInt("key_source_scene", 6001);
                    bundle.putInt("key_source_module", 6);
                    bundle.putInt("key_source_slot", 0);
                } else {
                    bundle.putInt("key_source_scene", ((BaseActivity) context).getPageId());
                    bundle.putInt("key_source_module", sourceModule);
                    bundle.putInt("key_source_slot", 0);
                }
                ARouter.getInstance().build("/main/subjectdetail").with(bundle).navigation();
                // Reported after navigation is started, passing the card's 1-based position.
                STInfoExposure stInfo = StInfoFactory.newExposure(((BaseActivity) context).getSourceScene(),
                        ((BaseActivity) context).getSourceModule(), ((BaseActivity) context).getSourceSlot(),
                        ((BaseActivity) context).getPageId(), sourceModule, position, 200, null, null, null);
                StatReporter.reportCommon(stInfo);
            }
        }
    };

    /**
     * Called by SubjectAdapter when the card is recycled or detached; only the offset is zeroed,
     * not the list's scroll or the image alpha.
     */
    public void resetScroll() {
        scrollOffset = 0;
    }

    /**
     * 0        maxScrollDistance  distance(px)
     * |___________|__________|______________|
     * 1.0             0.0         <0.0
     * alpha
     */
    private int maxScrollDistance = 0;
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // dx is signed, so scrolling back reduces the offset.
            scrollOffset += dx;

            // Example: with maxScrollDistance 280px (140dp at density 2), an offset of 70px gives
            // alpha 0.75 and 280px or more gives 0; the clamps keep the value within 0 to 1 on
            // both sides.
            float alpha = 1 - (float) scrollOffset / (float) maxScrollDistance;
            if (alpha < 0) {
                alpha = 0;
            }
            if (alpha > 1) {
                alpha = 1;
            }
            fgImageView.setAlpha(alpha);
            LogUtils.logInfo("SubjectItemViewHolder", "[onScrolled] alpha=" + alpha + ", url=" + currentIconUrl);
        }
    };
    public int position;
    public int sourceType;
    public String fromScene;//临时专题、APP详情专题 埋点上报
    public int sourceModule = 0;
    public int defaultScene = 6001;

    public SubjectItemViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        bindViews(itemView);
    }

    private void bindViews(View itemView) {
        itemView.setOnClickListener(cardClickListener);
        bgImageView = (ImageView) itemView.findViewById(R.id.o_);
        fgImageView = (ImageView) itemView.findViewById(R.id.oa);
        titleView = (TextView) itemView.findViewById(R.id.ob);
        appListView = (RecyclerView) itemView.findViewById(R.id.gs);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        appListView.setLayoutManager(linearLayoutManager);
        appListView.addOnScrollListener(scrollListener);
        appListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        // Matches the spacer width in AppListAdapter, so the foreground is fully transparent once
        // the spacer has scrolled out of view.
        maxScrollDistance = DisplayUtils.dpToPxSafe(context, 140);
        moreView = (TextView) itemView.findViewById(R.id.oc);
    }

    /**
     * position is the 1-based card position from SubjectAdapter; bClearExposuredContainer is true
     * only the first time the adapter binds that card position.
     */
    public void bind(OemSubjectInfo subjectInfo, boolean bClearExposuredContainer, int position) {
        this.position = position;
        if (bClearExposuredContainer) {
            exposedPositions.clear();
        }
        boolean hasBaseInfo = subjectInfo != null && subjectInfo.baseInfo != null;
        if (hasBaseInfo) {
            fillSubjectInfo(subjectInfo);
        }
        updateAppArea(subjectInfo);
        // Set last; a card without baseInfo gets 0, which disables its click.
        subjectId = hasBaseInfo ? subjectInfo.baseInfo.subjectId : 0;
    }

    private void fillSubjectInfo(OemSubjectInfo subjectInfo) {
        OemSubjectBaseInfo baseInfo = subjectInfo.baseInfo;
        // 标题
        titleView.setText(baseInfo.subjectName);
        // 专题缩略图
        currentIconUrl = baseInfo.iconUrlSmall;
        Glide.with(context).load(baseInfo.iconUrlSmall).into(fgImageView);
        Glide.with(context).load(baseInfo.iconUrl).into(bgImageView);
        // 重置
        appListView.scrollTo(0, 0);
        scrollOffset = 0;
        fgImageView.setAlpha(1f);
        LogUtils.logInfo("SubjectItemViewHolder", "[fillSubjectInfoArea] mImgCardFg.setAlpha(1.0f) && baseInfo.iconUrlSmall=" + baseInfo.iconUrlSmall);
    }

    private void updateAppArea(OemSubjectInfo subjectInfo) {
        // A null subject or baseInfo hides the card instead of failing; bind() skips filling
        // the subject info in that case.
        if (subjectInfo != null && subjectInfo.baseInfo != null) {
            itemView.setVisibility(View.VISIBLE);
            if (subjectInfo.baseInfo.style == 1) {
                // 更新专题区域的高度
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPxSafe(context, 212));
                itemView.setLayoutParams(layoutParams);

                // 设置数据
                List<OemSimpleAppInfo> appList = subjectInfo.appList;
                //过滤掉已安装的APP
                List<OemSimpleAppInfo> tempList = new ArrayList<>(appList);
                for (OemSimpleAppInfo info : tempList) {
                    if (info != null && info.pkgName != null) {
                        if (ApkUtil.isInstalledVersionAtLeast(info.pkgName, 0)) {
                            // Installed apps are dropped only while more than six remain; the
                            // first installed app met at six or fewer stops the loop. Example: ten
                            // apps with the 2nd and 9th installed lose both, leaving eight; seven
                            // apps with the 1st and 2nd installed lose the 1st, then stop at six.
                            // Entries with no pkgName are kept.
                            if(appList.size()>6) {
                                appList.remove(info);
                            }else {
                                break;
                            }
                        }
                    }
                }
                // A new adapter on each bind; exposedPositions lives on the holder, so it persists
                // across adapters.
                AppListAdapter appListAdapter = new AppListAdapter(appList);
                appListView.setAdapter(appListAdapter);

                // 显示标题、列表和更多
                titleView.setVisibility(View.VISIBLE);
                appListView.setVisibility(View.VISIBLE);
                moreView.setVisibility(View.VISIBLE);
            } else {
                // 更新专题区域的高度
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPxSafe(context, 160));
                itemView.setLayoutParams(layoutParams);

                // 隐藏标题、列表和更多
                titleView.setVisibility(View.GONE);
                appListView.setVisibility(View.GONE);
                moreView.setVisibility(View.GONE);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }

    }

    /**
     * Position 0 is a spacer and positions 1..n map to appModels[position - 1], so the item count
     * is one more than the app count.
     */
    private class AppListAdapter extends RecyclerView.Adapter {
        List<SimpleAppModel> appModels = new ArrayList<>();

        public AppListAdapter(List<OemSimpleAppInfo> appList) {
            for (OemSimpleAppInfo oem : appList) {
                appModels.add(ModelConverter.oemSimpleAppInfo2SimpleAppModel(oem));
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder result;
            if (viewType == 1) {
                result = new AppItemViewHolder(inflater.inflate(R.layout.cw, null));
            } else {
                // The spacer leaves the foreground image visible behind the list and forwards taps
                // to the card listener, so tapping it opens the subject.
                View view = new View(context);
                view.setOnClickListener(cardClickListener);
                view.setBackgroundColor(Color.TRANSPARENT);
                view.setLayoutParams(new ViewGroup.LayoutParams(DisplayUtils.dpToPxSafe(context, 140), ViewGroup.LayoutParams.MATCH_PARENT));
                result = new RecyclerView.ViewHolder(view) {
                };
            }
            return result;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            if (getItemViewType(position) != 1) {
                return;
            }
            if (holder != null && holder instanceof AppItemViewHolder) {
                AppItemViewHolder hd = (AppItemViewHolder) holder;
                // position - 1 skips the spacer, while the list position itself, starting at 1, is
                // what the reports pass.
                final SimpleAppModel model = appModels.get(position - 1);
                // icon
                hd.iconView.loadImage(model.apkPath, R.drawable.g4, TXImageView.ImageType.NETWORK_IMAGE_ICON);
                hd.iconView.setOnClickListener(new ClickListener() {
                    @Override
                    public void onViewClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("package_name", model.packageName);
                        bundle.putString("from_scene", fromScene);
                        if (sourceType == 1) {
                            bundle.putInt("key_source_scene", 6001);
                            bundle.putInt("key_source_module", 6);
                            bundle.putInt("key_source_slot", 0);
                        } else {
                            bundle.putInt("key_source_scene", ((BaseActivity) context).getPageId());
                            bundle.putInt("key_source_module", sourceModule);
                            bundle.putInt("key_source_slot", 0);
                        }
                        ARouter.getInstance().build("/main/appdetail").with(bundle).navigation();
                        reportAppExposure(position, model);
                    }
                });
                // title
                hd.nameView.setText(model.apkSignature);
                // desc
                hd.countView.setText(FileSizeFormatter.formatSize(model.localSize));
                // button
                hd.downloadButton.setDownloadModel(model);
                hd.downloadButton.setDefaultClickListener(null);
                STInfoExposure stInfoExposure = null;
                if (sourceType == 1) {
                    stInfoExposure = StInfoFactory.newExposure(0, 0, 0,
                            6001, 6,
                            position, 101, model, null, null);
                } else {
                    stInfoExposure = StInfoFactory.newExposure(((BaseActivity) context).getSourceScene(),
                            ((BaseActivity) context).getSourceModule(), ((BaseActivity) context).getSourceSlot(),
                            ((BaseActivity) context).getPageId(), sourceModule, position, 101, model, null, null);
                }
                // The same exposure info goes to the download button before being reported.
                hd.downloadButton.setSTCommonInfo(stInfoExposure);
                // Reported once per list position per holder, until bind clears exposedPositions.
                if (!exposedPositions.contains(position)) {
                    StatReporter.reportCommon(stInfoExposure);
                    exposedPositions.add(position);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return 0;
            }
            return 1;
        }

        @Override
        public int getItemCount() {
            return appModels.size() + 1;
        }
    }

    private class AppItemViewHolder extends RecyclerView.ViewHolder {
        TXImageView iconView;
        TextView nameView;
        TextView countView;
        MutiStyleDownloadButton downloadButton;

        public AppItemViewHolder(View itemView) {
            super(itemView);
            iconView = (TXImageView) itemView.findViewById(R.id.n1);
            nameView = (TextView) itemView.findViewById(R.id.n2);
            countView = (TextView) itemView.findViewById(R.id.n3);
            downloadButton = (MutiStyleDownloadButton) itemView.findViewById(R.id.n4);
        }
    }

    /**
     * 上报APP曝光信息
     *
     * @param position 索引
     * @param model    APP数据
     */
    private void reportAppExposure(int position, SimpleAppModel model) {
        STInfoExposure stInfo;
        if (sourceType == 1) {//临时专题
            // Same arguments as the bind-time exposure in onBindViewHolder, but with 200 in place
            // of 101.
            stInfo = StInfoFactory.newExposure(0, 0, 0,
                    6001, 6,
                    position, 200, model, null, null);
        } else {
            stInfo = StInfoFactory.newExposure(((BaseActivity) context).getSourceScene(),
                    ((BaseActivity) context).getSourceModule(), ((BaseActivity) context).getSourceSlot(),
                    ((BaseActivity) context).getPageId(), sourceModule, position, 200, model, null, null);
        }
        StatReporter.reportCommon(stInfo);
    }

}

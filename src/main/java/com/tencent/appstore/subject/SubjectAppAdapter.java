/*
 * Feeds a RecyclerView for one subject: position 0 is a banner with the subject's image and
 * description, and positions 1 to n show the subject's apps as cards. The constructor converts the
 * subject's app list into SimpleAppModel entries once and picks the banner URL, so binding only
 * reads those fields. The hosting activity must be a BaseActivity, because both the card's stat
 * record and the exposure record are built from its source scene, module and slot. Only app rows
 * are reported as exposed.
 */
package com.tencent.appstore.subject;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.adapter.HomePageAdapter;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.viewcomponent.recycler.ExposureAdapter;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;
import com.tencent.protocol.jce.OemSimpleAppInfo;
import com.tencent.protocol.jce.OemSubjectInfo;

import java.util.ArrayList;
import java.util.List;

public class SubjectAppAdapter extends ExposureAdapter {

    private Activity activity;
    private LayoutInflater inflater;
    private String bannerUrl;
    private String subjectDesc;
    /**
     * Holds only entries with a package name, so it can be shorter than the received list; row
     * position p shows entry p - 1.
     */
    private List<SimpleAppModel> subjectApps = new ArrayList<>();
    /**
     * Assigned by the caller after construction and copied into each card when it is bound.
     */
    public String sourceCmd;

    @Override
    protected Object getExposureKey(RecyclerView.ViewHolder v, int i) {
        // Each row is identified by its adapter position.
        return getPositionKey(v, i);
    }

    public SubjectAppAdapter(Activity activity, OemSubjectInfo info) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);

        if (info != null) {
            if (info.baseInfo != null) {
                bannerUrl = info.baseInfo.bgimg;
                if (TextUtils.isEmpty(bannerUrl)) {
                    // An empty or missing background image falls back to the subject icon.
                    bannerUrl = info.baseInfo.iconUrl;
                }
                subjectDesc = info.baseInfo.subjectDesc;
            }

            if (info.appList != null && info.appList.size() > 0) {
                for (OemSimpleAppInfo oemSimpleAppModel : info.appList) {
					if (oemSimpleAppModel != null && oemSimpleAppModel.pkgName != null) {
						subjectApps.add(ModelConverter.oemSimpleAppInfo2SimpleAppModel
								(oemSimpleAppModel));
					}
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // getItemViewType receives the view type here; since it maps 0 to 0 and any other value to
        // 1, type 1 gives a card and type 0 a banner.
        if (getItemViewType(viewType) == 1) {
            View itemView = inflater.inflate(R.layout.bz, null);
            holder = new HomePageAdapter.AppCardViewHolder(itemView);
        } else {
            View itemView = inflater.inflate(R.layout.d4, null);
            holder = new BannerViewHolder(itemView);

            // The banner is sized once to the full display width when its holder is created.
            int screenWidth = activity.getWindowManager().getDefaultDisplay().getWidth();
            ViewGroup.LayoutParams params = ((BannerViewHolder)holder).bannerImage.getLayoutParams();
            params.width = screenWidth;
            ((BannerViewHolder)holder).bannerImage.setLayoutParams(params);
            ((BannerViewHolder)holder).bannerImage.setMaxWidth(screenWidth);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (getItemViewType(position) == 0) {
            BannerViewHolder bannerViewHolder = (BannerViewHolder) holder;
            bannerViewHolder.bannerImage.loadImage(activity, bannerUrl, R.drawable.g5,
                    TXImageView.ImageType.NETWORK_IMAGE_MIDDLE);
            // FIT_XY stretches the image to fill the view without keeping its aspect ratio.
            bannerViewHolder.bannerImage.setScaleType(ImageView.ScaleType.FIT_XY);
            bannerViewHolder.bannerDesc.setText(subjectDesc);
        } else {
            HomePageAdapter.AppCardViewHolder appCardHolder = (HomePageAdapter.AppCardViewHolder) holder;

            // 第0项是头部横幅，应用列表从第1项开始
            SimpleAppModel app = subjectApps.get(position - 1);

            appCardHolder.appCard.setSimpleAppModel(app);
            appCardHolder.appCard.fromScene = sourceCmd;
            // Built from the host activity's source scene, module and slot, with the app's
            // zero-based index position - 1.
            STInfoExposure exposureInfo = StInfoFactory.newExposure(((BaseActivity) activity).getSourceScene(),
                    ((BaseActivity) activity).getSourceModule(), ((BaseActivity)
                            activity).getSourceSlot(), 600106,
                    1, position - 1,
                    101, app, null, null);
            appCardHolder.appCard.setStInfo(exposureInfo);

        }

    }

    protected Integer getPositionKey(RecyclerView.ViewHolder holder, int position) {
        return position;
    }

    @Override
    protected STInfoExposure createExposureInfo(RecyclerView.ViewHolder v, int position) {
        STInfoExposure exposureInfo = StInfoFactory.newExposure(((BaseActivity) activity).getSourceScene(),
                ((BaseActivity) activity).getSourceModule(), ((BaseActivity)
                        activity).getSourceSlot(), 600106,
                1, position, 100, null, null, null);
        // Relies on being called only for app rows, which shouldExpose limits it to; position 0
        // would give index -1.
        exposureInfo.appModel = subjectApps.get(position - 1);
        return exposureInfo;

    }

    @Override
    protected boolean shouldExpose(RecyclerView.ViewHolder v, int position) {
        return getItemViewType(position) == 1;
    }

    @Override
    public int getItemCount() {
        // One extra row for the banner, so an empty app list still shows the banner.
        return subjectApps.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 0;
        }
        return 1;
    }

    private class BannerViewHolder extends RecyclerView.ViewHolder {
        TXImageView bannerImage;
        TextView bannerDesc;

        public BannerViewHolder(View itemView) {
            super(itemView);
            bannerImage = (TXImageView) itemView.findViewById(R.id.o8);
            bannerDesc = (TextView) itemView.findViewById(R.id.o9);

        }
    }
}

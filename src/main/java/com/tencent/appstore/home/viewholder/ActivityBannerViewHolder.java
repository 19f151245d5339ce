/*
 * Shows the first two activity entries of a list as side-by-side network images in one home-list
 * row. The constructor sizes both images once. bindData loads the pictures, reports each slot's
 * exposure at most once per holder, and wires clicks that report and then open the entry's action
 * link.
 */
package com.tencent.appstore.home.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.nbc.appstore.R;
import com.tencent.appstore.applink.AppLinkUtils;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;
import com.tencent.protocol.jce.OemActivityInfo;

import java.util.ArrayList;
import java.util.List;

public class ActivityBannerViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    private LayoutInflater inflater;

    private ArrayList<TXImageView> imageViews = new ArrayList<>();
    /**
     * Holds the 1-based slots already reported as exposed. It is never cleared, so rebinding this
     * holder with new data does not report slots 1 and 2 again.
     */
    private List<Integer> reportedPositions = new ArrayList<>();
    private TXImageView leftImage;
    private TXImageView rightImage;

    public ActivityBannerViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.inflater = LayoutInflater.from(context);

        initViews(itemView);
    }

    private void initViews(View itemView) {
        leftImage = (TXImageView) itemView.findViewById(R.id.qo);
        rightImage = (TXImageView) itemView.findViewById(R.id.qp);

        // Half the screen width after 32 dp of margins: a 1080 px screen at 3x density gives (1080
        // − 96) / 2 = 492 px per image, 80 dp tall.
        int singleWidth = (DisplayUtils.screenWidth() - DisplayUtils.dpToPxSafe(context, 32))/2;
        // One LayoutParams object is shared by both images.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(singleWidth,
                DisplayUtils.dpToPxSafe(context, 80));
        leftImage.setLayoutParams(params);
        rightImage.setLayoutParams(params);
        imageViews.add(leftImage);
        imageViews.add(rightImage);
    }

    public void bindData(ArrayList<OemActivityInfo> activityInfos) {
        // Fewer than two entries leave the row untouched, and entries beyond the second are
        // ignored.
        if (activityInfos == null || activityInfos.size() < 2) {
            return;
        }

        for (int i = 0; i < 2; i++){
            final int position = i+1;
            final OemActivityInfo info = activityInfos.get(i);
            imageViews.get(i).loadImage(context, info.img, R.drawable.g5, TXImageView.ImageType.NETWORK_IMAGE_ICON);
            if (!reportedPositions.contains(position)) {
                reportExpose(5, position);
                reportedPositions.add(position);
            }
            imageViews.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    reportClick(5, position);
                    // The normalized URL is written back into the entry, so the next click
                    // normalizes the already stored result.
                    info.actionUrl = AppLinkUtils.normalizeLink(info.actionUrl);
                    AppLinkUtils.openLink(context, info.actionUrl, null);
                }
            });
        }
    }

    /**
     * 上报曝光事件或者点击事件
     */
    private void reportExpose(int subType, int position) {
        // Only subType and slot vary here. Scene 6001 and action 100 are fixed, while reportClick
        // below uses action 200.
        StatReporter.reportCommon(StInfoFactory.newExposure(0, 0, 0, 6001, subType, position, 100, null, null, null));
    }
    private void reportClick(int subType, int position) {
        StatReporter.reportCommon(StInfoFactory.newClick(0, 0, 0, 6001, subType, position, 200, null));
    }
}

/*
 * Holds one app tile in a horizontal app row: an icon, a name, two text lines and a download
 * button, fixed at 100 dp wide. The constructor registers the holder with MessageCenter for
 * message 1009, which resets the download button. bind fills the views from a SimpleAppModel and
 * adds the holder as a download-state listener for that model's id. An icon click reports the
 * statistics set through setStCommonInfo and opens the app-detail route with them.
 */
package com.tencent.appstore.home.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nbc.appstore.R;
import com.tencent.appstore.component.DownloadButton;
import com.tencent.basemodule.download.DownloadStateNotifier;
import com.tencent.basemodule.download.DownloadStatuses;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.util.DateUtils;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;

public class AppItemViewHolder extends RecyclerView.ViewHolder implements MessageHandler, DownloadStateNotifier.DownloadStateListener {
    private Context context;
    private TXImageView iconImage;
    private TextView nameText;
    private TextView downloadCountText;
    private TextView sizeText;
    private DownloadButton downloadButton;

    /**
     * Holds the last model passed to bind. The button reset and the click handler read it, so they
     * act on whichever app was bound most recently.
     */
    private SimpleAppModel appModel;
    private STCommonInfoGC stInfo;

    /**
     * Set by the creator before binding, and forwarded as from_scene when the detail page opens.
     */
    public String fromScene;

    public AppItemViewHolder(View itemView, Context context) {
        super(itemView);
        // Replaces the inflated layout's params, so the tile is 100 dp wide whatever parent it was
        // inflated for.
        itemView.setLayoutParams(new LinearLayout.LayoutParams(DisplayUtils.dpToPxSafe(context, 100), ViewGroup.LayoutParams.MATCH_PARENT));
        this.context = context;
        this.iconImage = (TXImageView) itemView.findViewById(R.id.po);
        this.nameText = (TextView) itemView.findViewById(R.id.pp);
        this.sizeText = (TextView) itemView.findViewById(R.id.pq);
        this.downloadCountText = (TextView) itemView.findViewById(R.id.pr);
        this.downloadButton = (DownloadButton)itemView.findViewById(R.id.ps);
        registerEvent();
    }

    public void bind(SimpleAppModel appModel) {
        if (null == appModel) {
            return;
        }

        this.appModel = appModel;

        // Views are filled as the code reads them: the icon URL from apkPath, the title from
        // apkSignature, a date from expireTime in sizeText, and the formatted localSize in
        // downloadCountText.
        iconImage.loadImage(context, this.appModel.apkPath, R.drawable.g4, TXImageView.ImageType.NETWORK_IMAGE_ICON);
        nameText.setText(this.appModel.apkSignature);
        sizeText.setText(DateUtils.describeOnlineDate(DateUtils.toDateCode(this.appModel.expireTime)));
        sizeText.setTextColor(context.getResources().getColor(R.color.g2));
        downloadCountText.setText(FileSizeFormatter.formatSize(this.appModel.localSize));
        downloadButton.setDownloadModel(this.appModel);
        downloadButton.setDefaultClickListener(null);
        downloadButton.setClickable(true);
        // Registers on every bind with the model's download id. onStateChanged is empty, so status
        // changes reach this tile only through message 1009.
        DownloadStateNotifier.getInstance().addListener(this.appModel.getDownloadId(), this);

        iconImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                reportClick();
                Bundle bundle = new Bundle();
                bundle.putString("package_name", AppItemViewHolder.this.appModel.packageName);
                // stInfo is read here without a null check, so setStCommonInfo must have been
                // called before the first click.
                bundle.putInt("key_source_scene", stInfo.moduleId);
                bundle.putInt("key_source_module", stInfo.subType);
                bundle.putInt("key_source_slot", stInfo.subId);
                bundle.putString("from_scene", fromScene);
                ARouter.getInstance().build("/main/appdetail").with(bundle).navigation();
            }
        });
    }

    @Override
    public void handleMessage(Message message) {
        // Every 1009 message resets the button, whichever app it concerns; the button re-reads its
        // state from appModel.
        switch (message.what) {
            case 1009:
                updateDownloadButton();
                break;
        }
    }

    @Override
    public void onStateChanged(String downloadId, DownloadStatuses.DownloadStatus downloadStatus) {
    }

    private void updateDownloadButton() {
        downloadButton.setDownloadModel(appModel);
        downloadButton.setDefaultClickListener(null);
        downloadButton.setClickable(true);
    }

    private void registerEvent() {
        MessageCenter.getInstance().registerShort(1009,
                this);
    }

    public void setStCommonInfo(STCommonInfoGC stInfo) {
        this.stInfo = stInfo;
        downloadButton.setSTCommonInfo(stInfo);
    }

    /**
     * 上报点击事件
     */
    private void reportClick() {
        // The report is skipped when either the statistics or the model is missing.
        if (null == stInfo || null == appModel) {
            LogUtils.logInfo("AppItemViewHolder", "<doClickReport> null == mStInfo || null == mSimpleAppModel return.");
            return;
        }
        StatReporter.reportCommon(StInfoFactory.newClick(stInfo.logType, stInfo.pageType, stInfo.pageId, stInfo.moduleId,
                stInfo.subType, stInfo.subId, 200, appModel));
    }
}

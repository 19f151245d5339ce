/*
 * Shows a promotional card for one app: a title, either one large picture or up to three pictures,
 * and the app's icon, name, status line and download button. The display mode fixed at
 * construction decides which picture views exist. bindData and bindMaterial fill the same views
 * from two protocol shapes, convert the app to a SimpleAppModel, read its current download status
 * and register for changes on its download id. onStateChanged posts status-text updates to the
 * main thread, and message 1009 resets the button for the matching download. Tapping the card
 * opens the game detail screen and reports the click.
 */
package com.tencent.appstore.home.viewholder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.appdetail.activity.GameDetailActivity;
import com.tencent.appstore.component.DownloadButton;
import com.tencent.appstore.module.ModelConverter;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.DownloadStateNotifier;
import com.tencent.basemodule.download.DownloadStatusResolver;
import com.tencent.basemodule.download.DownloadStatuses;
import com.tencent.basemodule.download.model.DownloadRecord;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;
import com.tencent.protocol.jce.OemHomePageColumnInfo;
import com.tencent.protocol.jce.OemMaterialADItem;
import com.tencent.protocol.jce.OemMaterialInfo;

import java.util.ArrayList;

public class ThreePicCardViewHolder extends RecyclerView.ViewHolder implements MessageHandler, DownloadStateNotifier.DownloadStateListener {
    private Context context;
    private LayoutInflater inflater;
    private TextView titleText;
    private TXImageView iconImage;
    private TextView nameText;
    private TextView statusText;
    private DownloadButton downloadButton;

    /**
     * Filled only when displayMode is not 1; it stays empty in single-picture mode.
     */
    private ArrayList<TXImageView> imageViews = new ArrayList<>();
    /**
     * The three picture slots, filled in this order; pictures beyond three are ignored.
     */
    private int[] imageIds = {R.id.qd, R.id.qe, R.id.qf};
    /**
     * Set only when displayMode is 1, and null otherwise.
     */
    private TXImageView singleImage;

    /**
     * A value of 1 selects the single large picture, and any other value selects the three-picture
     * layout.
     */
    private int displayMode;

    /**
     * Set by setStCommonInfo and used for the detail-page source extras and for both reports.
     */
    private STCommonInfoGC stInfo;
    /**
     * Replaced on each bind. Every event handler compares its download id with incoming events, so
     * events for a previously bound app are dropped.
     */
    private SimpleAppModel appModel;
    private OemMaterialInfo materialInfo;

    private View itemView;

    public String fromScene;

    public ThreePicCardViewHolder(Context context, View itemView, int displayMode) {
        super(itemView);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemView = itemView;
        this.displayMode = displayMode;
        initViews(itemView);
    }

    private void initViews(View itemView) {
        titleText = (TextView) itemView.findViewById(R.id.p5);
        // Only the chosen mode's views are looked up, so the other mode's field stays null or
        // empty.
        if (displayMode == 1) {
            singleImage = (TXImageView) itemView.findViewById(R.id.p4);
        } else {
            for (int i = 0; i < imageIds.length; i++) {
                imageViews.add((TXImageView) itemView.findViewById(imageIds[i]));
            }
        }
        iconImage = (TXImageView) itemView.findViewById(R.id.n6);
        nameText = (TextView) itemView.findViewById(R.id.p7);
        statusText = (TextView) itemView.findViewById(R.id.p8);
        downloadButton = (DownloadButton) itemView.findViewById(R.id.p9);
        // Registration happens once per holder, at construction, and not on each bind.
        registerEvent();
        // clickListener is already assigned here, because field initializers run right after
        // super(itemView), before this constructor body calls initViews.
        itemView.setOnClickListener(clickListener);
    }

    /**
     * Clicks are ignored until a model has been bound.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (null == appModel) {
                return;
            }

            // An explicit intent to GameDetailActivity, with sllExtra sent as channel_id.
            Intent gameDetailIntent = new Intent(context, GameDetailActivity.class);
            gameDetailIntent.putExtra("package_name", appModel.packageName);
            gameDetailIntent.putExtra("channel_id", appModel.sllExtra);
            gameDetailIntent.putExtra("from_scene", fromScene);
            // Source scene, module and slot are added only when statistics have been set;
            // otherwise the detail screen gets just the package, channel and scene.
            if (null != stInfo) {
                gameDetailIntent.putExtra("key_source_scene", stInfo.moduleId);
                gameDetailIntent.putExtra("key_source_module", stInfo.subType);
                gameDetailIntent.putExtra("key_source_slot", stInfo.subId);
            }

            // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, so
            // application or service contexts also work here.
            if (!(context instanceof Activity)) {
                gameDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(gameDetailIntent);

            //上报点击
            reportClick();
        }
    };

    /**
     * Both parts are optional. A missing appInfo leaves the app row as it was, and a missing
     * mateInfo leaves the title and pictures unchanged.
     */
    public void bindData(OemHomePageColumnInfo rankInfo) {
        if (null != rankInfo) {
            if (rankInfo.appInfo != null) {
                // The new model replaces the old one before any view update, so later events match
                // this app's download id.
                appModel = ModelConverter.oemSimpleAppInfo2SimpleAppModel(rankInfo.appInfo);

                iconImage.loadImage(context, appModel.iconPath, R.drawable.g4, TXImageView.ImageType.NETWORK_IMAGE_ICON);
                nameText.setText(appModel.apkSignature);
                statusText.setText(FileSizeFormatter.formatSize(appModel.localSize));
                downloadButton.setDownloadModel(appModel);
                downloadButton.setClickable(true);
                downloadButton.setDefaultClickListener(null);
                // When a stored download exists for the package, this overwrites the size text set
                // just above.
                refreshDownloadState(appModel);
                // Subscribes this holder to changes for the new download id; onStateChanged
                // filters out every other id.
                DownloadStateNotifier.getInstance().addListener(appModel.getDownloadId(), this);
            }
            if (rankInfo.mateInfo != null) {
                materialInfo = rankInfo.mateInfo;

                titleText.setText(materialInfo.adText);
                // A single-mode card with no pictures falls through to the else branch. There
                // imageViews is empty, so count is 0 and nothing loads.
                if (displayMode == 1 && materialInfo.adPic.size() > 0) {
                    singleImage.loadImage(context, materialInfo.adPic.get(0), R.drawable.g4, TXImageView.ImageType.NETWORK_IMAGE_ICON);
                } else {
                    // Example: three slots and two pictures give a count of 2, and the third slot
                    // keeps whatever it showed before.
                    int count = Math.min(imageViews.size(), materialInfo.adPic.size());
                    for (int i = 0; i < count; i++) {
                        imageViews.get(i).loadImage(context, materialInfo.adPic.get(i), R.drawable.g4, TXImageView.ImageType.NETWORK_IMAGE_ICON);
                    }
                }
            }
        }
    }

    /**
     * Fills the views the same way as bindData, but from an ad material item instead of a column
     * entry.
     */
    public void bindMaterial(OemMaterialADItem oemMaterialADItem) {
        if (null != oemMaterialADItem) {
            if (null != oemMaterialADItem.appInfo) {
                appModel = ModelConverter.oemSimpleAppInfo2SimpleAppModel(oemMaterialADItem.appInfo);

                iconImage.loadImage(context, appModel.iconPath, R.drawable.g4, TXImageView.ImageType.NETWORK_IMAGE_ICON);
                nameText.setText(appModel.apkSignature);
                statusText.setText(FileSizeFormatter.formatSize(appModel.localSize));
                downloadButton.setDownloadModel(appModel);
                downloadButton.setClickable(true);
                downloadButton.setDefaultClickListener(null);
                refreshDownloadState(appModel);
                DownloadStateNotifier.getInstance().addListener(appModel.getDownloadId(), this);
            }
            if (null != oemMaterialADItem.materialInfo) {

                materialInfo = oemMaterialADItem.materialInfo;

                titleText.setText(materialInfo.adText);
                if (displayMode == 1 && materialInfo.adPic.size() > 0) {
                    singleImage.loadImage(context, materialInfo.adPic.get(0), R.drawable.g4, TXImageView.ImageType.NETWORK_IMAGE_ICON);
                } else {
                    // The per-index size check gives the same result as the min() bound in
                    // bindData.
                    for (int i = 0; i < imageViews.size(); i++) {
                        if (materialInfo.adPic.size() > i) {
                            imageViews.get(i).loadImage(context, materialInfo.adPic.get(i), R.drawable.g4, TXImageView.ImageType.NETWORK_IMAGE_ICON);
                        }
                    }
                }

            }
        }
    }

    @Override
    public void handleMessage(Message message) {
        // The message object may be a download id string or a DownloadInfo. When an info is found,
        // its ticket wins over the string.
        String downloadId = "";
        DownloadInfo info = null;
        if (message.obj instanceof String) {
            downloadId = (String) message.obj;
            info = DownloadProxy.getInstance().getInfoByTicket(downloadId);
        }
        if (message.obj instanceof DownloadInfo) {
            info = (DownloadInfo) message.obj;
        }
        if (null != info) {
            downloadId = info.downloadTicket;
        }

        // Only messages for the currently bound app reach the switch; an empty id or no bound
        // model drops the message.
        if (!TextUtils.isEmpty(downloadId) && null != appModel && appModel.getDownloadId().equals(downloadId)) {
            switch (message.what) {
                case 1009:
                    resetDownloadButton();
                    break;
            }
        }
    }

    @Override
    public void onStateChanged(final String ticket, final DownloadStatuses.DownloadStatus downloadStatus) {
        // Events for other tickets, or events arriving before any bind, return at once.
        if (null == ticket || null == appModel || !ticket.equals(appModel.getDownloadId()))
            return;
        // The status record is computed on the calling thread; only the view update is posted to
        // the main thread.
        final DownloadRecord stateStruct = DownloadStatusResolver.getAppStatusInfoWithState(appModel, downloadStatus);
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // Checked again on the main thread, because the holder may have been rebound to
                // another app between post and run.
                if (null == appModel || !ticket.equals(appModel.getDownloadId()))
                    return;
                // Only NullPointerException is caught; any other exception from updateAppUI still
                // leaves run.
                try {
                    updateAppUI(stateStruct);
                } catch (NullPointerException e) {
                    // 忽略刷新界面时出现的空指针
                }
            }
        });
    }

    private void registerEvent() {
        MessageCenter.getInstance().registerShort(1009,
                this);
    }

    /**
     * The button re-reads its state from the model. The click listener is cleared and clickability
     * is restored each time.
     */
    private void resetDownloadButton() {
        downloadButton.setDownloadModel(appModel);
        downloadButton.setDefaultClickListener(null);
        downloadButton.setClickable(true);
    }

    /**
     * Call this after binding: the current appModel is stored into the passed record, which is
     * changed in place, and info must not be null.
     */
    public void setStCommonInfo(STCommonInfoGC info) {
        this.stInfo = info;
        this.stInfo.appModel = this.appModel;
        downloadButton.setSTCommonInfo(stInfo);
    }

    private void updateAppUI(final DownloadRecord stateStruct) {
        if (stateStruct == null) {
            LogUtils.logWithCaller("ThreePicCardViewHolder", "<updateAppUI>stateStruct is null");
            return;
        }
        // The record's filePath is passed as the ticket for this lookup.
        DownloadInfo info = DownloadProxy.getInstance().getInfoByTicket(stateStruct.filePath);
        updateDownloadStatus(info, stateStruct.state);
    }

    private void refreshDownloadState(SimpleAppModel appModel) {
        if (null == appModel)
            return;
        DownloadStatuses.DownloadStatus state = DownloadStatusResolver.getAppStatus(appModel);
        // Looks up the stored download by package name and minSdk. When none exists, the status
        // line keeps the size shown at bind.
        DownloadInfo info = DownloadProxy.getInstance().findApkInfoByCode(appModel.packageName, appModel.minSdk);
        if (null == info) {
            return;
        }
        updateDownloadStatus(info, state);
    }


    private void updateDownloadStatus(DownloadInfo info, DownloadStatuses.DownloadStatus state) {
        if (info == null) {
            LogUtils.logWithCaller("ThreePicCardViewHolder", "<updateAppUI>info is null");
            return;
        }

        float progressPercent;
        long fileSize;

        // The value from getSizeByPercent is truncated to long and shown as the downloaded part.
        // For example, 1048576.0 of a 4194304 total shows formatSize(1048576)/formatSize(4194304).
        progressPercent = info.getSizeByPercent();
        fileSize = info.getTotalLength();
        // States not listed leave the status line as it was.
        switch (state) {
            case QUEUING:
                statusText.setText("等待中");
                break;
            case PAUSED:
                String downloadSpeedPaused = FileSizeFormatter.formatSize((long) progressPercent) +
                        "/" + FileSizeFormatter.formatSize(fileSize);
                statusText.setText(downloadSpeedPaused);
                break;
            case DOWNLOADED:
                statusText.setText("已完成   ");
                break;
            case DOWNLOADING:
                String downloadSpeed;
                String totalDownloadSize;

                if (info.response == null) {
                    // The speed falls back to 0 while no response is attached.
                    downloadSpeed = String.format(context.getResources().getString(R.string.lf), 0);
                } else {
                    downloadSpeed = String.format(context.getResources().getString(R.string.lf), info.response.speed);
                }
                totalDownloadSize = FileSizeFormatter.formatSize((long) progressPercent) +
                        "/" + FileSizeFormatter.formatSize(fileSize);
                statusText.setText(downloadSpeed + "   " + totalDownloadSize);
                break;
            case FAIL:
            case DOWNLOAD:
                statusText.setText(FileSizeFormatter.formatSize(fileSize));
                break;
            // An installed app only gets a button reset; its status text is left unchanged.
            case INSTALLED:
                resetDownloadButton();
                break;
        }
    }

    /**
     * 上报点击事件
     */
    private void reportClick() {
        // Skipped until both statistics and a bound model exist; the detail screen has already
        // been opened by then regardless.
        if (null == stInfo || null == appModel) {
            return;
        }
        StatReporter.reportCommon(StInfoFactory.newClick(stInfo.logType, stInfo.pageType, stInfo.pageId, stInfo.moduleId,
                stInfo.subType, stInfo.subId, 200, appModel));
    }

    /**
     * 上报曝光事件
     */
    public void reportExpose() {
        // Sends action 101 with the bound model and the record's scene, module and slot, and sends
        // nothing until setStCommonInfo and a bind have both happened. No once-only check is kept
        // here, so each call reports again.
        if (null == stInfo || null == appModel) {
            return;
        }
        StatReporter.reportCommon(StInfoFactory.newExposure(stInfo.logType, stInfo.pageType, stInfo.pageId, stInfo.moduleId,
                stInfo.subType, stInfo.subId, 101, appModel, null, null));
    }
}

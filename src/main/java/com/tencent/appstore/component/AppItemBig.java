/*
 * Shows one large app card. It inflates a layout into this RelativeLayout, fills it from a
 * SimpleAppModel, and keeps a status line and a size line in step with that app's download. Two
 * paths feed the same updateProgress switch. setSimpleAppModel reads the current status once, and
 * onStateChanged receives later changes for the bound download id and posts them to the main
 * thread. handleMessage is registered with MessageCenter for code 1009 at construction, and it
 * only re-binds the download button. A click on the card opens GameDetailActivity with the model's
 * package and the stInfo source fields, then reports the click.
 */
package com.tencent.appstore.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.appdetail.activity.GameDetailActivity;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.DownloadStateNotifier;
import com.tencent.basemodule.download.DownloadStatusResolver;
import com.tencent.basemodule.download.DownloadStatuses.DownloadStatus;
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

public class AppItemBig extends RelativeLayout implements MessageHandler,
        DownloadStateNotifier.DownloadStateListener {
    private Context context;
    private TextView onlineTimeView;
    private TXImageView bigPicView;
    private TextView nameView;
    private TextView descriptionView;
    private TextView stateView;
    private TextView sizeView;
    private DownloadButton downloadButton;
    /**
     * Category name plus formatted local size, built by updateSizeText; it is put back on the size
     * line whenever the status is DOWNLOAD or FAIL.
     */
    private String sizeText;
    private TXImageView coverView;
    /**
     * Idle text for the status line, shown only in DOWNLOAD or FAIL state; set through
     * setCommentStr.
     */
    private CharSequence commentStr;
    /**
     * Sent as the from_scene extra on click; it stays null unless a caller assigns it.
     */
    public String fromScene;
    private SimpleAppModel appModel;
    /**
     * Statistics context for click and exposure reports, also handed to the download button; it
     * may be null until setStInfo is called.
     */
    private STCommonInfoGC stInfo;

    public AppItemBig(Context context) {
        this(context, null);
    }

    public AppItemBig(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors delegate here, so inflation and the MessageCenter registration
     * happen exactly once per instance.
     */
    public AppItemBig(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        // Inflating with this as root and attach set to true puts the layout's children directly
        // under this view, so findViewById on this finds them; the call also returns this view, so
        // the click listener set in bindViews covers the whole card.
        View view = inflater.inflate(R.layout.c7, this);
        bindViews(view);
        // Registration is per instance at construction, and this class never unregisters.
        MessageCenter.getInstance().registerShort(1009, this);
    }

    private void bindViews(View itemView) {
        itemView.setOnClickListener(clickListener);
        onlineTimeView = (TextView) findViewById(R.id.hd);
        bigPicView = (TXImageView) findViewById(R.id.kz);
        nameView = (TextView) findViewById(R.id.l0);
        stateView = (TextView) findViewById(R.id.l1);
        sizeView = (TextView) findViewById(R.id.l2);
        downloadButton = (DownloadButton) findViewById(R.id.l3);
        descriptionView = (TextView) findViewById(R.id.ly);
        coverView = (TXImageView) findViewById(R.id.lz);
    }

    public void setStInfo(STCommonInfoGC stInfo) {
        this.stInfo = stInfo;
        // The button is assigned in bindViews during construction; the check only guards against a
        // failed lookup.
        if (this.downloadButton != null) {
            this.downloadButton.setSTCommonInfo(this.stInfo);
        }
    }

    /**
     * A null model is ignored and the previous binding stays on screen. updateSizeText reads
     * appModel, so the assignment must come before it.
     */
    public void setSimpleAppModel(SimpleAppModel model) {
        if (model == null) {
            return;
        }
        appModel = model;
        nameView.setText(appModel.apkSignature);
        sizeView.setText(appModel.description);
        updateSizeText();
        downloadButton.setDownloadModel(appModel);
        downloadButton.setDefaultClickListener(null);
        downloadButton.setClickable(true);
        bigPicView.loadImage(context, model.iconPath, R.drawable.g4, TXImageView.ImageType.NETWORK_IMAGE_ICON);
        // The listener is keyed by the model's download id. The current status is read right after
        // registering, so the card shows a state before any callback arrives.
        DownloadStateNotifier.getInstance().addListener(appModel.getDownloadId(), this);
        updateDownloadState(this.appModel);
    }

    private void updateDownloadState(SimpleAppModel model) {
        if (model != null) {
            DownloadStatus downloadStatus = DownloadStatusResolver.getAppStatus(model);
            // Looks the download up by package name and minSdk; a null result is allowed and
            // updateProgress shows zero sizes for it.
            DownloadInfo info = DownloadProxy.getInstance().findApkInfoByCode(model.packageName, model.minSdk);
            updateProgress(info, downloadStatus);
        }
    }

    /**
     * Picks what the status and size lines show for each status. If info is null, both sizes are
     * 0, so PAUSED shows formatSize(0)/formatSize(0). A null status makes the switch throw
     * NullPointerException.
     */
    private void updateProgress(DownloadInfo info, DownloadStatus status) {
        float downloadSize;
        long totalSize;
        if (info == null) {
            downloadSize = 0;
        } else {
            // The float byte count is truncated to long when formatted, for example 1048575.9
            // becomes 1048575.
            downloadSize = info.getSizeByPercent();
        }
        if (info == null) {
            totalSize = 0;
        } else {
            totalSize = info.getTotalLength();
        }
        switch (status) {
            case DOWNLOADING: {
                String speed;
                // The speed falls back to a fixed "0KB/S" text when there is no info or no
                // response yet.
                if (info == null || info.response == null) {
                    speed = "0KB/S";
                } else {
                    speed = info.response.speed;
                }
                // The string resource is used as a format pattern, with the speed as its only
                // argument.
                String speedStr = String.format(context.getResources().getString(R.string.lf), speed);
                stateView.setText(speedStr);
                // The size line shows downloaded over total, each passed through
                // FileSizeFormatter, so it reads like "<downloaded>/<total>".
                String sizeStr = FileSizeFormatter.formatSize((long) downloadSize) + "/" + FileSizeFormatter.formatSize(totalSize);
                sizeView.setText(sizeStr);
                break;
            }

            case QUEUING: {
                stateView.setText("等待中");
                break;
            }

            case PAUSED: {
                stateView.setText("已暂停");
                String pastStr = FileSizeFormatter.formatSize((long) downloadSize) + "/" + FileSizeFormatter.formatSize(totalSize);
                sizeView.setText(pastStr);
                break;
            }

            case DOWNLOADED: {
                stateView.setText("已完成");
                sizeView.setText(FileSizeFormatter.formatSize(totalSize));
                break;
            }

            // INSTALLED only re-binds the button; the status and size lines keep whatever they
            // last showed.
            case INSTALLED: {
                refreshDownloadButton();
                break;
            }

            // Back to the idle texts: commentStr and the category-plus-size text from
            // updateSizeText.
            case DOWNLOAD:
            case FAIL:
                stateView.setText(commentStr);
                sizeView.setText(sizeText);
                break;

            // Any other status leaves both lines as they are.
            default:
                break;
        }
    }

    /**
     * Loads the cover image from a URL into the cover view and shows a placeholder drawable while
     * it loads.
     */
    public void setBigPic(String url) {
        coverView.loadImage(url, R.drawable.g5, TXImageView.ImageType.NETWORK_IMAGE_MIDDLE);
    }

    public void setDescription(String des) {
        descriptionView.setText(des);
    }

    public void hideOnlineTime() {
        // GONE removes the row from layout, unlike the INVISIBLE used by setOnlineTime for empty
        // text, which keeps its space.
        onlineTimeView.setVisibility(View.GONE);
    }

    public void setOnlineTime(String time) {
        if (TextUtils.isEmpty(time)) {
            onlineTimeView.setVisibility(View.INVISIBLE);
        } else {
            onlineTimeView.setVisibility(View.VISIBLE);
        }
        onlineTimeView.setText(time);
    }

    /**
     * In DOWNLOAD or FAIL state the comment replaces the status line at once. In other states it
     * only fills an empty status line, so progress or state text already shown is not overwritten.
     */
    public void setCommentStr(String str) {
        this.commentStr = str;
        if (appModel != null) {
            DownloadStatus downloadStatus = DownloadStatusResolver.getAppStatus(appModel);
            if (downloadStatus == DownloadStatus.DOWNLOAD || downloadStatus == DownloadStatus.FAIL) {
                stateView.setText(commentStr);
                return;
            }
        }

        if (TextUtils.isEmpty(stateView.getText())) {
            stateView.setText(commentStr);
        }
    }


    /**
     * Requires appModel to be set, since it is dereferenced. Builds "category + three spaces +
     * formatted local size", stores it in sizeText for later restores, and shows it.
     */
    public void updateSizeText() {
        String categoryStr = "";
        categoryStr = appModel.categoryName;
        categoryStr += "   ";
        this.sizeText = categoryStr + FileSizeFormatter.formatSize(appModel.localSize);
        sizeView.setText(sizeText);
    }

    /**
     * Reads appModel.packageName, so a click needs a bound model. The source extras are added only
     * when stInfo is present.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            intent = new Intent(context, GameDetailActivity.class);
            intent.putExtra("package_name", appModel.packageName);
            intent.putExtra("channel_id", appModel.sllExtra);
            intent.putExtra("from_scene", fromScene);
            if (stInfo != null) {
                intent.putExtra("key_source_scene", stInfo.moduleId);
                intent.putExtra("key_source_module", stInfo.subType);
                intent.putExtra("key_source_slot", stInfo.subId);
            }
            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            reportClick();
        }
    };


    /**
     * The click is reported only when both stInfo and appModel are set; the six stInfo fields and
     * the code 200 are passed through to the factory unchanged.
     */
    private void reportClick() {
        if (stInfo != null && appModel != null) {
            StatReporter.reportCommon(StInfoFactory.newClick(stInfo.logType, stInfo.pageType, stInfo.pageId,
                    stInfo.moduleId, stInfo.subType, stInfo.subId, 200, appModel));
        }
    }

    /**
     * message.obj may be a ticket string or a DownloadInfo. When an info is available, its
     * downloadTicket becomes the ticket. Messages with no ticket or for another download id are
     * dropped, and only code 1009 acts.
     */
    @Override
    public void handleMessage(Message message) {
        DownloadInfo info = null;
        String ticket = "";
        if (message.obj instanceof String) {
            ticket = (String) message.obj;
            info = DownloadProxy.getInstance().getInfoByTicket(ticket);
        }

        if (message.obj instanceof DownloadInfo) {
            info = (DownloadInfo) message.obj;
        }

        if (info != null) {
            ticket = info.downloadTicket;
        }

        if (TextUtils.isEmpty(ticket)) {
            return;
        }

        if (appModel != null && appModel.getDownloadId().equals(ticket)) {
            switch (message.what) {
                case 1009:
                    refreshDownloadButton();
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Changes for other ids or before binding are ignored. The record is built on the calling
     * thread, and the view update is posted to the main handler.
     */
    @Override
    public void onStateChanged(final String downloadId, DownloadStatus ds) {
        if (downloadId == null || appModel == null
                || !downloadId.equals(appModel.getDownloadId())) {
            return;
        }
        final DownloadRecord record = DownloadStatusResolver.getAppStatusInfoWithState(appModel, ds);
        HandlerUtil.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                // The id is checked again because appModel may have been re-bound between posting
                // and running. A NullPointerException during the update is swallowed, so the card
                // simply keeps its old state.
                if (appModel == null || !downloadId.equals(appModel.getDownloadId())) {
                    return;
                }
                try {
                    updateAppUI(record);
                } catch (NullPointerException e) {
                    return;
                }

            }
        });
    }

    /**
     * The record's filePath is used as the ticket to find the DownloadInfo. A null record or a
     * missing info is logged and leaves the view unchanged.
     */
    private void updateAppUI(DownloadRecord downloadState) {
        if (downloadState == null) {
            LogUtils.logWithCaller("AppItemBig", "<updateAppUI>stateStruct is null");
            return;
        }

        DownloadInfo downloadInfo = DownloadProxy.getInstance().getInfoByTicket(downloadState.filePath);
        if (downloadInfo == null) {
            LogUtils.logWithCaller("AppItemBig", "<updateAppUI>info is null");
            return;
        }

        updateProgress(downloadInfo, downloadState.state);
    }

    /**
     * The same three calls as in setSimpleAppModel, so the button re-reads the model's current
     * state.
     */
    private void refreshDownloadButton() {
        downloadButton.setDownloadModel(appModel);
        downloadButton.setDefaultClickListener(null);
        downloadButton.setClickable(true);
    }

    /**
     * Requires setStInfo first, since stInfo is dereferenced without a check; code 101 and two
     * null extras are passed to the factory.
     */
    public void reportExpose() {
        StatReporter.reportCommon(StInfoFactory.newExposure(stInfo.logType, stInfo.pageType, stInfo.pageId,
                stInfo.moduleId, stInfo.subType, stInfo.subId, 101, appModel, null, null));
    }
}

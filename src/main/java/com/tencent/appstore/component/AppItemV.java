/*
 * Shows a compact app tile with an icon, name, online-date line and one status line that holds
 * size or progress, plus a download button. bindApp needs both a model and a statistics context.
 * It copies the context, registers for download state changes by download id, and reads the
 * current state once. Later changes come through onStateChanged on the main handler, and
 * MessageCenter code 1009 re-binds the button. The view is created INVISIBLE, and nothing here
 * makes it visible. A click opens GameDetailActivity and reports the click.
 */
package com.tencent.appstore.component;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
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
import com.tencent.basemodule.util.DateUtils;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;

public class AppItemV extends RelativeLayout implements MessageHandler,
        DownloadStateNotifier.DownloadStateListener {
    public String fromScene;
    private Context context;
    private TXImageView coverView;
    private TextView nameView;
    private TextView descriptionView;
    private TextView stateView;
    private DownloadButton downloadButton;
    /**
     * Holds the coloured online-date text built by updateSizeText, first as a String and then as a
     * SpannableString.
     */
    private CharSequence sizeSpan;
    private SimpleAppModel appModel;
    private STCommonInfoGC stInfo;

    public AppItemV(Context context) {
        this(context, null);
    }

    public AppItemV(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * All constructors end here, so inflation, the INVISIBLE start and the MessageCenter
     * registration run once per instance.
     */
    public AppItemV(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    /**
     * Nothing is reported until bindApp has set both stInfo and appModel.
     */
    private void reportClick() {
        if (stInfo != null && appModel != null) {
            StatReporter.reportCommon(StInfoFactory.newClick(stInfo.logType, stInfo.pageType, stInfo.pageId,
                    stInfo.moduleId, stInfo.subType, stInfo.subId, 200, appModel));
        }
    }

    /**
     * Both arguments are required, and either being null leaves the previous binding. The
     * statistics context is copied, and the copy gets this model attached, so the caller's object
     * is not changed through this view.
     */
    public void bindApp(SimpleAppModel model, STCommonInfoGC st) {
        if (model == null || st == null) {
            return;
        }
        this.appModel = model;

        stInfo = new STCommonInfoGC(st);
        stInfo.appModel = this.appModel;

        coverView.loadImage(context, model.iconPath, R.drawable.g4, TXImageView.ImageType.NETWORK_IMAGE_ICON);
        nameView.setText(model.apkSignature);
        updateSizeText();
        // Before any download info is known, the status line shows the formatted local size.
        stateView.setText(FileSizeFormatter.formatSize(appModel.localSize));
        downloadButton.setDownloadModel(appModel);
        downloadButton.setDefaultClickListener(null);
        downloadButton.setSTCommonInfo(stInfo);
        downloadButton.setClickable(true);
        DownloadStateNotifier.getInstance().addListener(appModel.getDownloadId(), this);
        // Registered first and then read once, so the tile reflects the current status before any
        // callback.
        updateDownloadState(appModel);
    }

    private void initView(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        View view = inflater.inflate(R.layout.ak, this);
        coverView = (TXImageView) view.findViewById(R.id.hb);
        nameView = (TextView) view.findViewById(R.id.hc);
        descriptionView = (TextView) view.findViewById(R.id.hd);
        stateView = (TextView) view.findViewById(R.id.he);
        downloadButton = (DownloadButton) view.findViewById(R.id.hf);
        view.setOnClickListener(clickListener);
        // The tile starts hidden; callers must set it visible after binding.
        setVisibility(View.INVISIBLE);
        MessageCenter.getInstance().registerShort(1009, this);
    }

    /**
     * Resolves a ticket from a String or DownloadInfo payload, drops messages for other ids or
     * with no ticket, and acts only on code 1009 by re-binding the button.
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
     * Ignores other ids and unbound state. It builds the record on the calling thread and posts
     * the view update to the main handler.
     */
    @Override
    public void onStateChanged(final String downloadId, DownloadStatus ds) {
        if (downloadId == null || appModel == null
                || !downloadId.equals(appModel.getDownloadId())) {
            return;
        }
        final DownloadRecord recrod = DownloadStatusResolver.getAppStatusInfoWithState(appModel, ds);
        HandlerUtil.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                // The id is checked again because the tile may be re-bound before the runnable
                // runs. NullPointerException is swallowed and the old state stays.
                if (appModel == null || !downloadId.equals(appModel.getDownloadId())) {
                    return;
                }
                try {
                    updateAppUI(recrod);
                } catch (NullPointerException e) {
                    return;
                }

            }
        });
    }

    /**
     * The record's filePath serves as the ticket. A null info goes on to updateProgress, which
     * logs and returns.
     */
    private void updateAppUI(DownloadRecord downloadState) {
        if (downloadState == null) {
            LogUtils.logWithCaller("AppItemH", "<updateAppUI>stateStruct is null");
            return;
        }

        DownloadInfo downloadInfo = DownloadProxy.getInstance().getInfoByTicket(downloadState.filePath);
        updateProgress(downloadInfo, downloadState.state);
    }

    private void updateDownloadState(SimpleAppModel model) {
        if (model != null) {
            DownloadStatus downloadStatus = DownloadStatusResolver.getAppStatus(model);
            DownloadInfo info = DownloadProxy.getInstance().findApkInfoByCode(model.packageName, model.minSdk);
            // With no info found, the status line keeps the local size set by bindApp.
            if (info != null) {
                updateProgress(info, downloadStatus);
            }
        }
    }

    /**
     * With a null info nothing changes. Otherwise each status writes one status line; DOWNLOAD and
     * FAIL show the total size from the info, not the model's local size.
     */
    private void updateProgress(DownloadInfo info, DownloadStatus status) {
        float downloadSize;
        long totalSize;

        if (info == null) {
            LogUtils.logWithCaller("AppItemH", "<updateAppUI>info is null");
            return;
        }

        downloadSize = info.getSizeByPercent();
        totalSize = info.getTotalLength();

        switch (status) {
            case DOWNLOAD:
            case FAIL:
                stateView.setText(FileSizeFormatter.formatSize(totalSize));
                break;

            case QUEUING:
                stateView.setText("等待中");
                break;

            case DOWNLOADING: {
                String speed = "";
                // With no response yet, the speed becomes the text "0".
                speed = info.response == null ? 0 + "" : info.response.speed;
                String speedStr = String.format(context.getResources().getString(R.string.lf), speed);
                String sizeStr = FileSizeFormatter.formatSize((long) downloadSize) + "/" + FileSizeFormatter.formatSize(totalSize);
                // The status line shows downloaded over total, for example
                // formatSize(512000)/formatSize(2048000).
                stateView.setText(sizeStr);
                break;
            }

            case PAUSED:
                stateView.setText(FileSizeFormatter.formatSize((long) downloadSize) + "/" + FileSizeFormatter.formatSize(totalSize));
                break;

            // Re-binding also resets the status line to the local size, through
            // refreshDownloadButton.
            case INSTALLED: {
                refreshDownloadButton();
                break;
            }

            case DOWNLOADED:
                stateView.setText("已完成   ");
                break;

            default:
                break;
        }
    }

    /**
     * Requires appModel. The expireTime is turned into a date code and then into an online-date
     * description, and the whole text is coloured #ff8703, because the span runs from 0 to its
     * full length.
     */
    public void updateSizeText() {
        StringBuilder builder = new StringBuilder();
        String time = DateUtils.describeOnlineDate(DateUtils.toDateCode(appModel.expireTime));
        builder.append(time);
        int onlineTimeLength = builder.toString().length();
        sizeSpan = builder.toString();
        SpannableString spanString = new SpannableString(sizeSpan);
        spanString.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8703")), 0, onlineTimeLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sizeSpan = spanString;
        descriptionView.setText(sizeSpan);
    }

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
            // A non-Activity context needs FLAG_ACTIVITY_NEW_TASK to start an activity.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            reportClick();
        }
    };


    /**
     * Puts the status line back to the local size before re-binding the button, so installed or
     * refreshed tiles drop any progress text.
     */
    private void refreshDownloadButton() {
        stateView.setText(FileSizeFormatter.formatSize(appModel.localSize));
        downloadButton.setDownloadModel(appModel);
        downloadButton.setDefaultClickListener(null);
        downloadButton.setClickable(true);
    }
}

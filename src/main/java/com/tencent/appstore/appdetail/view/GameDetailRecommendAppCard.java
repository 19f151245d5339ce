/*
 * Shows one recommended game as a tappable card. setSimpleAppModel fills the icon, texts and
 * download button from a SimpleAppModel, and setStInfo supplies the statistics info used by both
 * the download button and the click report. Tapping the card opens GameDetailActivity for that
 * package and then sends a click report. At construction each card registers for message 1009, and
 * it rebinds its download button when such a message names its model's download id. Both setters
 * must have been called before the card is tapped, because the click listener reads appModel and
 * stInfo directly.
 */
package com.tencent.appstore.appdetail.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.appdetail.activity.GameDetailActivity;
import com.tencent.appstore.component.DownloadButton;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.DownloadStateNotifier;
import com.tencent.basemodule.download.DownloadStatuses;
import com.tencent.basemodule.download.helper.DownloadHelper;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;
import com.tencent.protocol.jce.JceCmd;

public class GameDetailRecommendAppCard extends LinearLayout implements MessageHandler, DownloadStateNotifier.DownloadStateListener {
    private Context context;
    private LayoutInflater layoutInflater;
    private TXImageView coverImage;
    private TextView titleText;
    private TextView subtitleText;
    private TextView sizeText;
    private DownloadButton downloadButton;

    private SimpleAppModel appModel;
    /**
     * Statistics info for this card; it stays null until setStInfo is called.
     */
    private STCommonInfoGC stInfo;

    public GameDetailRecommendAppCard(Context context) {
        super(context);
        init(context);
    }

    public GameDetailRecommendAppCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Both constructors end up here, so the views are inflated and the message registration is
     * made once per instance.
     */
    private void init(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);

        initViews();
    }

    private void initViews() {
        // get components
        View view = layoutInflater.inflate(R.layout.e0, this);
        coverImage = (TXImageView) view.findViewById(R.id.po);
        titleText = (TextView) view.findViewById(R.id.pp);
        subtitleText = (TextView) view.findViewById(R.id.pq);
        sizeText = (TextView) view.findViewById(R.id.pr);
        downloadButton = (DownloadButton) view.findViewById(R.id.ps);

        // bind click listener
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // key_source_scene and key_source_module carry the same fixed values, 6005 and 3,
                // that GameDetailRecommendCard puts into its statistics info and exposure reports.
                Intent intent = new Intent(context, GameDetailActivity.class);
                intent.putExtra("package_name", appModel.packageName);
                intent.putExtra("channel_id", appModel.sllExtra);
                intent.putExtra("key_source_scene", 6005);
                intent.putExtra("key_source_module", 3);
                intent.putExtra("key_source_slot", stInfo.subId);
                intent.putExtra("from_scene", JceCmd.GetRecommendGame.toString());
                // Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a context that is
                // not an Activity; without the flag, startActivity throws.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                // The report is sent after the detail page has been started. reportClick only logs
                // and sends nothing when stInfo or appModel is null.
                reportClick();
            }
        });

        registerMessageListener();
    }

    private void reportClick() {
        if (null == stInfo || null == appModel) {
            LogUtils.logInfo("GameDetailRecommendAppCard", "<doClickReport> null == mStInfo || null == mSimpleAppModel return.");
        } else {
            // Builds a click event from each field of stInfo, the fixed value 200 and the model.
            StatReporter.reportCommon(StInfoFactory.newClick(stInfo.logType, stInfo.pageType, stInfo.pageId, stInfo.moduleId,
                    stInfo.subType, stInfo.subId, 200, appModel));
        }
    }

    /**
     * A null model is ignored, and the card keeps its previous content and listener.
     */
    public void setSimpleAppModel(SimpleAppModel simpleAppModel) {
        if (simpleAppModel != null) {
            // set cover image
            appModel = simpleAppModel;
            coverImage.loadImage(context, appModel.iconPath, R.drawable.g4,
                    TXImageView.ImageType.NETWORK_IMAGE_ICON);
            // set title
            titleText.setText(appModel.apkSignature);
            // set subtitle
            subtitleText.setText(DownloadHelper.formatCount(
                    appModel.fileLength, 0));
            // set size
            final String sizeStr = FileSizeFormatter.formatSize(appModel.localSize);
            sizeText.setText(sizeStr);
            // bind download button
            downloadButton.setDownloadModel(appModel);
            downloadButton.setDefaultClickListener(null);
            downloadButton.setClickable(true);
            // Each call adds this card as a download-state listener for the model's download id.
            // onStateChanged is empty, so button refreshes come only through handleMessage.
            DownloadStateNotifier.getInstance().addListener(appModel.getDownloadId(), this);
        }
    }

    /**
     * The same object is also given to the download button, so the button and the card hold the
     * same statistics info.
     */
    public void setStInfo(STCommonInfoGC stInfo) {
        this.stInfo = stInfo;
        downloadButton.setSTCommonInfo(this.stInfo);
    }

    private void registerMessageListener() {
        // Registered for message 1009; handleMessage then filters those messages by download id.
        MessageCenter.getInstance().registerShort(1009, this);
    }

    @Override
    public void handleMessage(Message msg) {
        // The id is taken from msg.obj. A String is treated as a ticket and looked up in
        // DownloadProxy, and a DownloadInfo is used directly. Whenever a DownloadInfo is
        // available, its downloadTicket replaces the id. For example, if the lookup for a String
        // returns null, that String is still used as the id.
        String sloganDownloadId = "";
        DownloadInfo downloadInfo = null;
        if (msg.obj instanceof String) {
            sloganDownloadId = (String) msg.obj;
            downloadInfo = DownloadProxy.getInstance().getInfoByTicket(sloganDownloadId);
        }
        if (msg.obj instanceof DownloadInfo) {
            downloadInfo = (DownloadInfo) msg.obj;
        }
        if (downloadInfo != null) {
            sloganDownloadId = downloadInfo.downloadTicket;
        }
        // The message is ignored when it has no id, when the card has no model yet, or when it
        // names a different download.
        if (!TextUtils.isEmpty(sloganDownloadId)) {
            if (appModel != null && appModel.getDownloadId().equals(sloganDownloadId)) {
                switch (msg.what) {
                    case 1009:
                        refreshDownloadButton();
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Repeats the button-binding steps of setSimpleAppModel for the current model.
     */
    private void refreshDownloadButton() {
        downloadButton.setDownloadModel(appModel);
        downloadButton.setDefaultClickListener(null);
        downloadButton.setClickable(true);
    }

    @Override
    public void onStateChanged(String downloadTicket, DownloadStatuses.DownloadStatus state) {}
}

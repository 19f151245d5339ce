/*
 * Shows one app as a list item with an icon, name, status text, detail text and a download button,
 * and keeps the status and detail texts in step with the app's download. setSimpleAppModel binds
 * the model, saves its default status and detail texts, registers for state changes of the model's
 * download id and shows the current state. Later changes arrive through onStateChanged, which
 * rebuilds the texts on the main thread, and through message 1009 from MessageCenter, which
 * restores the defaults. Clicking the item opens the detail activity and reports a click, and
 * reportExposure reports the item as shown; both need setStInfo for the stat report.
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
import com.tencent.basemodule.download.helper.DownloadHelper;
import com.tencent.basemodule.download.model.DownloadRecord;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.util.DateUtils;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;

public class HomeAppCardItem extends RelativeLayout implements MessageHandler, DownloadStateNotifier.DownloadStateListener {

    private Context context;
    public String fromScene;
    private SimpleAppModel appModel;
    private LayoutInflater inflater;
    private View container;
    private TXImageView iconView;
    private TextView nameView;
    private TextView statusView;
    private TextView detailView;
    public TextView tagView;

    /**
     * Texts shown when no download is in progress; the updateDetail methods overwrite
     * defaultDetail, and every reset restores these two.
     */
    private CharSequence defaultStatus;
    private CharSequence defaultDetail;
    private STCommonInfoGC stInfo;

    /**
     * In the layout-type constructor only the value 2 selects a layout.
     */
    private int layoutType;

    private DownloadButton downloadButton;
    /**
     * Caller-supplied button callback; downloadClickListener forwards to it, so it may be set
     * before or after binding.
     */
    private DownloadButton.ButtonCallback clickListener;

    public HomeAppCardItem(Context context, int layoutType) {
        super(context);
        initLayoutType(context, layoutType);
    }

    public HomeAppCardItem(Context context) {
        super(context);
        initView(context);
    }

    public HomeAppCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public HomeAppCardItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        LogUtils.logInfo("HomeAppCardItem", "mContext:" + context);
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        inflateDefaultLayout();
    }

    private void initLayoutType(Context context, int layoutType) {
        this.context = context;
        inflater = LayoutInflater.from(this.context);
        this.layoutType = layoutType;
        // 仅类型 2 使用 c0 布局，其他类型不加载布局
        if (this.layoutType == 2) {
            View contentView = inflater.inflate(R.layout.c0, this);
            container = contentView.findViewById(R.id.fy);
            container.setOnClickListener(itemClickListener);
            iconView = (TXImageView) contentView.findViewById(R.id.kz);
            downloadButton = (DownloadButton) contentView.findViewById(R.id.l3);
            nameView = (TextView) contentView.findViewById(R.id.l0);
            statusView = (TextView) contentView.findViewById(R.id.l1);
            detailView = (TextView) contentView.findViewById(R.id.l2);
            tagView = (TextView) contentView.findViewById(R.id.ky);

            // Registration happens only on this branch, so other layout types never receive
            // message 1009 and keep all view fields null.
            registerDownloadListener();
        }
    }

    private void inflateDefaultLayout() {
        View contentView = inflater.inflate(R.layout.by, this);
        container = contentView.findViewById(R.id.fy);
        container.setOnClickListener(itemClickListener);
        iconView = (TXImageView) contentView.findViewById(R.id.kz);
        downloadButton = (DownloadButton) contentView.findViewById(R.id.l3);
        nameView = (TextView) contentView.findViewById(R.id.l0);
        statusView = (TextView) contentView.findViewById(R.id.l1);
        detailView = (TextView) contentView.findViewById(R.id.l2);
        tagView = (TextView) contentView.findViewById(R.id.ky);

        registerDownloadListener();
    }

    private void registerDownloadListener() {
        // Registers this item for message 1009 so that handleMessage can reset the texts for the
        // matching download.
        MessageCenter.getInstance().registerShort(1009, this);
    }

    public void setSimpleAppModel(SimpleAppModel appModel) {
        // A null model leaves the item showing whatever was bound before.
        if (appModel != null) {
            this.appModel = appModel;

            nameView.setText(appModel.apkSignature);
            defaultStatus = appModel.description;
            statusView.setText(defaultStatus);

            if (!TextUtils.isEmpty(appModel.iconUrl)) {
                tagView.setText(appModel.iconUrl);
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }

            // The detail defaults to category and size; a caller may switch to another
            // updateDetail variant afterwards, which also replaces defaultDetail.
            updateDetailWithName();

            downloadButton.setDownloadModel(this.appModel);
            downloadButton.setDefaultClickListener(downloadClickListener);
            downloadButton.setClickable(true);

            iconView.loadImage(context, appModel.iconPath, R.drawable.g4, TXImageView.ImageType.NETWORK_IMAGE_ICON);

            // Listens by the model's download id; onStateChanged drops events for any other id,
            // including ids of a model bound earlier.
            DownloadStateNotifier.getInstance().addListener(this.appModel.getDownloadId(), this);
            // Shows the current download state right away, replacing the default texts when a
            // download record exists.
            updateDownloadState(this.appModel);
        }
    }

    public void adjustMaxWidth() {
        if (nameView != null) {
            // Caps the name and detail width at 200dp, converted to pixels for this screen.
            nameView.setMaxWidth(DisplayUtils.dpToPxSafe(context, 200f));
        }

        if (detailView != null) {
            detailView.setMaxWidth(DisplayUtils.dpToPxSafe(context, 200f));
        }
    }

    public void updateDetailWithName() {
        String categoryName = appModel.categoryName;
        StringBuilder contentBuilder = new StringBuilder();
        // Produces the category, three spaces, then the formatted localSize; a null categoryName
        // appears as the text null.
        contentBuilder.append(categoryName + "   " + FileSizeFormatter.formatSize(appModel.localSize));
        defaultDetail = contentBuilder.toString();
        detailView.setText(defaultDetail);
    }

    public void updateDetailWithDownloadSize() {
        // Same layout as updateDetailWithName, with the formatted fileLength count in place of the
        // category.
        String downloadTimes = DownloadHelper.formatCount(appModel.fileLength, 0);
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append(downloadTimes + "   " + FileSizeFormatter.formatSize(appModel.localSize));
        defaultDetail = contentBuilder.toString();
        detailView.setText(defaultDetail);
    }

    public void updateDetailWithSize() {
        String size = FileSizeFormatter.formatSize(appModel.localSize);
        defaultDetail = size;
        detailView.setText(defaultDetail);
    }

    public void setDownloadBtnTag(Object tag) {
        downloadButton.setTag(tag);
    }

    public void setDefaultClickListener(DownloadButton.ButtonCallback listener) {
        clickListener = listener;
    }

    /**
     * Given to the download button as its default callback; it does nothing while no caller
     * listener is set.
     */
    private DownloadButton.ButtonCallback downloadClickListener = new DownloadButton.ButtonCallback.DefaultButtonCallback() {
        @Override
        public void onViewClicked(View v) {
            if (clickListener != null) {
                clickListener.onViewClicked(v);
            }
        }

        @Override
        public void onViewStateClicked(View v, DownloadStatus state) {
            if (clickListener != null) {
                clickListener.onViewStateClicked(v, state);
            }
        }
    };

    public void updateDetailWithSpan() {
        StringBuilder contentBuilder = new StringBuilder();
        contentBuilder.append(DateUtils.describeOnlineDate(DateUtils.toDateCode(appModel.expireTime)));
        // The length is taken before the size is appended, so only the date text is coloured: a
        // date text of 5 characters gets the colour on characters 0 to 4.
        int spanLength = contentBuilder.toString().length();
        contentBuilder.append("   " + FileSizeFormatter.formatSize(appModel.localSize));
        defaultDetail = contentBuilder.toString();
        SpannableString content = new SpannableString(defaultDetail);
        content.setSpan(new ForegroundColorSpan(Color.parseColor("#ff8703")), 0, spanLength, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The spanned text becomes the default, so resets restore the coloured version.
        defaultDetail = content;
        detailView.setText(defaultDetail);
    }

    public void setStInfo(STCommonInfoGC stInfo) {
        this.stInfo = stInfo;
        downloadButton.setSTCommonInfo(this.stInfo);
    }

    public void reportExposure() {
        // 上报
        if (stInfo != null && appModel != null) {
            StatReporter.reportCommon(StInfoFactory.newExposure(
                    stInfo.logType,
                    stInfo.pageType,
                    stInfo.pageId,
                    stInfo.moduleId,
                    stInfo.subType,
                    stInfo.subId,
                    101,
                    appModel, null, null
            ));
        }
    }

    private void reportDetailClick() {
        // 上报
        if (stInfo != null && appModel != null) {
            // Uses the same stat fields as reportExposure, with 200 in place of 101.
            StatReporter.reportCommon(StInfoFactory.newClick(
                    stInfo.logType,
                    stInfo.pageType,
                    stInfo.pageId,
                    stInfo.moduleId,
                    stInfo.subType,
                    stInfo.subId,
                    200,
                    appModel
            ));
        }
    }

    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The detail screen receives the package name, the model's sllExtra as channel_id and
            // fromScene; the source extras are added only when stat info is set.
            Intent intent = new Intent(context, GameDetailActivity.class);
            intent.putExtra("package_name", appModel.packageName);
            intent.putExtra("channel_id", appModel.sllExtra);
            intent.putExtra("from_scene", fromScene);
            if (stInfo != null) {
                intent.putExtra("key_source_scene", stInfo.moduleId);
                intent.putExtra("key_source_module", stInfo.subType);
                intent.putExtra("key_source_slot", stInfo.subId);
            }

            //非 Activity 的 Context 启动页面需要 NEW_TASK
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);

            // The click is reported after the activity start is requested.
            reportDetailClick();
        }
    };

    @Override
    public void handleMessage(android.os.Message msg) {
        // msg.obj may carry a download ticket string or a DownloadInfo; when a string resolves to
        // an info, the id is then taken from that info's downloadTicket.
        String downloadId = "";
        DownloadInfo info = null;
        if (msg.obj instanceof String) {
            downloadId = (String) msg.obj;
            info = DownloadProxy.getInstance().getInfoByTicket(downloadId);
        }

        if (msg.obj instanceof DownloadInfo) {
            info = (DownloadInfo) msg.obj;
        }

        if (info != null) {
            downloadId = info.downloadTicket;
        }

        // Messages with no resolvable id, or for a download other than the bound model's, are
        // ignored.
        if (TextUtils.isEmpty(downloadId)) {
            return;
        }

        if (appModel == null || !appModel.getDownloadId().equals(downloadId)) {
            return;
        }

        switch (msg.what) {
            case 1009:
                resetDownloadState();
                break;
        }
    }

    private int lastState = -1;

    private void updateAppState(final DownloadRecord stateInfo) {
        if (stateInfo == null) {
            LogUtils.logWithCaller("HomeAppCardItem", "<updateAppUI>stateStruct is null");
            return;
        }
        // The record's filePath serves as the download ticket for looking up the full download
        // info.
        DownloadInfo info = DownloadProxy.getInstance().
                getInfoByTicket(stateInfo.filePath);
        if (info == null) {
            LogUtils.logWithCaller("HomeAppCardItem", "<updateAppUI>info is null");
            return;
        }

        DownloadStatus state = stateInfo.state;
        //进度
        float size = (info.getSizeByPercent());
        long totalSize = info.getTotalLength();

        String content;
        // FAIL and DOWNLOAD restore the default texts; PAUSED, DOWNLOADING and DOWNLOADED show
        // sizes; QUEUING changes only the status and keeps the previous detail; INSTALLED resets
        // texts and button; any other state changes nothing.
        switch (state) {
            case FAIL:
                statusView.setText(defaultStatus);
                detailView.setText(defaultDetail);
                break;
            case PAUSED:
                // Fixed status text for the paused state, with done and total sizes in the detail.
                statusView.setText("\u5df2\u6682\u505c");
                content = FileSizeFormatter.formatSize((long) size) + "/" + FileSizeFormatter.formatSize(totalSize);
                detailView.setText(content);
                break;
            case DOWNLOAD:
                statusView.setText(defaultStatus);
                detailView.setText(defaultDetail);
                break;
            case DOWNLOADING:
                // R.string.lf is a format string that receives the percent with a percent sign
                // appended, for example 42%.
                String preText = context.getResources().getString(R.string.lf);
                // Before any response, getPercentInt gives the minimum percent.
                String percent = String.format(preText, info.getPercentInt() + "%");
                statusView.setText(percent);

                content = FileSizeFormatter.formatSize((long) size) + "/" + FileSizeFormatter.formatSize(totalSize);
                detailView.setText(content);
                break;
            case QUEUING:
                statusView.setText("\u7b49\u5f85\u4e2d");
                break;
            case DOWNLOADED:
                statusView.setText("\u5df2\u5b8c\u6210");
                content = FileSizeFormatter.formatSize(totalSize);
                detailView.setText(content);
                break;
            case INSTALLED:
                resetDownloadState();
                break;
        }
    }

    private void updateDownloadState(SimpleAppModel appModel) {
        if (appModel == null) {
            return;
        }
        // The state comes from the model itself, while the sizes come from the download record
        // matched by package name and minSdk.
        DownloadStatus state = DownloadStatusResolver.getAppStatus(appModel);
        DownloadInfo info = DownloadProxy.getInstance().findApkInfoByCode(
                appModel.packageName, appModel.minSdk);
        // Without a download record, the default texts set during binding stay in place.
        if (info == null) {
            return;
        }
        //进度
        float size = (info.getSizeByPercent());
        long totalSize = info.getTotalLength();

        String content;
        // Maps states to texts the same way as updateAppState.
        switch (state) {
            case FAIL:
                statusView.setText(defaultStatus);
                detailView.setText(defaultDetail);
                break;
            case PAUSED:
                statusView.setText("\u5df2\u6682\u505c");
                content = FileSizeFormatter.formatSize((long) size) + "/" + FileSizeFormatter.formatSize(totalSize);
                detailView.setText(content);
                break;
            case DOWNLOAD:
                statusView.setText(defaultStatus);
                detailView.setText(defaultDetail);
                break;
            case DOWNLOADING:
                String preText = context.getResources().getString(R.string.lf);
                String percent = String.format(preText, info.getPercentInt() + "%");
                statusView.setText(percent);

                content = FileSizeFormatter.formatSize((long) size) + "/" + FileSizeFormatter.formatSize(totalSize);
                detailView.setText(content);
                break;
            case QUEUING:
                statusView.setText("\u7b49\u5f85\u4e2d");
                break;
            case DOWNLOADED:
                statusView.setText("\u5df2\u5b8c\u6210");
                content = FileSizeFormatter.formatSize(totalSize);
                detailView.setText(content);
                break;
            case INSTALLED:
                resetDownloadState();
                break;
        }
    }

    /**
     * Restores the default texts and rebinds the button; clearing its default callback means
     * caller clicks are no longer forwarded until setSimpleAppModel runs again.
     */
    private void resetDownloadState() {
        statusView.setText(defaultStatus);
        detailView.setText(defaultDetail);
        downloadButton.setDownloadModel(appModel);
        downloadButton.setDefaultClickListener(null);
        downloadButton.setClickable(true);
    }

    @Override
    public void onStateChanged(final String downloadId, DownloadStatus state) {
        // Events for other downloads, or ones that arrive before a model is bound, are dropped.
        if (downloadId == null || appModel == null || !downloadId.equals(appModel.getDownloadId())) {
            return;
        }
        // The record is resolved on the notifying thread; only the view updates are posted to the
        // main thread.
        final DownloadRecord stateInfo = DownloadStatusResolver.getAppStatusInfoWithState(appModel, state);

        HandlerUtil.getMainHandler().post(new Runnable() {

            @Override
            public void run() {
                // Checked again because setSimpleAppModel may bind another model between posting
                // and running.
                if (appModel == null || !downloadId.equals(appModel.getDownloadId())) {
                    return;
                }
                // A null state or a missing view makes updateAppState throw NullPointerException,
                // which is dropped so the item keeps its previous texts.
                try {
                    updateAppState(stateInfo);
                } catch (NullPointerException e) {
                    //no-op
                }
            }
        });
    }
}

/*
 * A search-result row for one app that shows its icon, name, a status line and a download button,
 * and keeps the status line in step with that app's download. setSimpleAppModel fills the views
 * and wires the button. It registers this view with DownloadStateNotifier under the model's
 * download id and draws the current download state. Later changes arrive through onStateChanged,
 * which hops to the main thread before redrawing, and through MessageCenter code 1009, registered
 * at construction, which resets the button. statusText keeps the idle status line so that idle and
 * failed states can fall back to it. Tapping the row opens GameDetailActivity and reports a click
 * statistic.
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
import com.tencent.basemodule.download.DownloadStatuses;
import com.tencent.basemodule.download.model.DownloadRecord;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;

public class SearchAppItem extends RelativeLayout implements MessageHandler, DownloadStateNotifier.DownloadStateListener {

    /**
     * Kept for inflating, loading images, reading resources and starting the detail screen.
     */
    private Context context;
    private LayoutInflater layoutInflater;

    // 图标
    private TXImageView iconView;
    // 下载按钮
    private DownloadButton downloadButton;
    // APP名称
    private TextView nameView;
    /**
     * Shows either the idle statusText or download progress, depending on the last state drawn.
     */
    private TextView statusView;
    // model
    private SimpleAppModel appModel;
    // 统计信息
    private STCommonInfoGC statInfo;
    // 点击源
    public String fromScene;

    // 默认点击事件
    private DownloadButton.ButtonCallback defaultClickListener;

    /**
     * Reads appModel without a null check, so it relies on setSimpleAppModel having bound a model
     * before the row can be tapped.
     */
    private OnClickListener itemClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(context, GameDetailActivity.class);
            intent.putExtra("package_name", appModel.packageName);
            intent.putExtra("channel_id", appModel.sllExtra);
            intent.putExtra("from_scene", fromScene);
            // The source extras are added only when setStInfo supplied statistics; the detail
            // screen otherwise gets just package, channel and scene.
            if (statInfo != null) {
                intent.putExtra("key_source_scene", statInfo.moduleId);
                intent.putExtra("key_source_module", statInfo.subType);
                intent.putExtra("key_source_slot", statInfo.subId);
            }

            // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK, or
            // Android refuses the start.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);

            reportLaunch();
        }
    };

    /**
     * Handed to downloadButton at bind time and looks up defaultClickListener on every click, so
     * setDefaultClickListener can be called before or after binding and the latest value wins.
     */
    private DownloadButton.ButtonCallback buttonClickListener = new DownloadButton.ButtonCallback.DefaultButtonCallback() {
        @Override
        public void onViewClicked(View view) {
            if (defaultClickListener != null) {
                defaultClickListener.onViewClicked(view);
            }
        }

        @Override
        public void onViewStateClicked(View view, DownloadStatuses.DownloadStatus state) {
            if (defaultClickListener != null) {
                defaultClickListener.onViewStateClicked(view, state);
            }
        }
    };
    // 状态文本
    private CharSequence statusText;

    private int pendingState = -1;

    /**
     * Every constructor ends in init, so the layout and the 1009 registration exist whichever one
     * the inflater uses.
     */
    public SearchAppItem(Context context) {
        super(context);
        init(context);
    }

    public SearchAppItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SearchAppItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 初始化
     */
    private void init(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(this.context);
        initView();
    }

    /**
     * 初始化View
     */
    private void initView() {
        // Inflating with this as root attaches the layout directly under this RelativeLayout, so
        // the returned view is this item itself.
        View view = layoutInflater.inflate(R.layout.e2, this);
        view.findViewById(R.id.fy).setOnClickListener(itemClickListener);
        iconView = view.findViewById(R.id.kz);
        downloadButton = view.findViewById(R.id.l3);
        nameView = view.findViewById(R.id.l0);
        statusView = view.findViewById(R.id.l2);
        // Registering here means the item receives every code-1009 message from creation on;
        // handleMessage drops those for other downloads.
        registerListener();
    }

    private void registerListener() {
        MessageCenter.getInstance().registerShort(1009, this);
    }

    /**
     * 设置model
     *
     * @param appModel
     */
    public void setSimpleAppModel(SimpleAppModel appModel) {
        // A null model is ignored and leaves the previous binding and listeners in place.
        if (appModel != null) {
            this.appModel = appModel;
            nameView.setText(this.appModel.apkSignature);
            // Must run before updateModelState, because the DOWNLOAD and FAIL cases there
            // redisplay the statusText built here.
            updateNameAndSize();
            downloadButton.setDownloadModel(this.appModel);
            downloadButton.setDefaultClickListener(buttonClickListener);
            downloadButton.setClickable(true);
            iconView.loadImage(context, this.appModel.iconPath, R.drawable.g4, TXImageView.ImageType.NETWORK_IMAGE_ICON);
            // The listener is keyed by download id; onStateChanged still rechecks the ticket,
            // because appModel may have been replaced since.
            DownloadStateNotifier.getInstance().addListener(this.appModel.getDownloadId(), this);
            updateModelState(this.appModel);
        }
    }

    /**
     * 修改文本最大宽度
     */
    public void updateMaxWidth() {
        if (null != nameView) {
            // Both text views are capped at 200dp, converted to pixels for this display.
            nameView.setMaxWidth(DisplayUtils.dpToPxSafe(context, 200.0F));
        }
        if (null != statusView) {
            statusView.setMaxWidth(DisplayUtils.dpToPxSafe(context, 200.0F));
        }
    }

    /**
     * Builds the idle line as categoryName, three spaces, then the formatted localSize, and stores
     * it so that later resets show the same text.
     */
    public void updateNameAndSize() {
        String text = appModel.categoryName;
        statusText = text + "   " + FileSizeFormatter.formatSize(appModel.localSize);
        statusView.setText(statusText);
    }

    /**
     * Replaces the stored idle text with size only, so later resets and failed states also show
     * size only.
     */
    public void updateSizeText() {
        statusText = FileSizeFormatter.formatSize(appModel.localSize);
        statusView.setText(statusText);
    }

    public void setDownloadBtnTag(Object obj) {
        downloadButton.setTag(obj);
    }

    public void setDefaultClickListener(DownloadButton.ButtonCallback clickListener) {
        this.defaultClickListener = clickListener;
    }

    public void setStInfo(STCommonInfoGC statInfo) {
        this.statInfo = statInfo;
        downloadButton.setSTCommonInfo(this.statInfo);
    }

    /**
     * Reports an exposure with action code 101; nothing is sent until both setStInfo and
     * setSimpleAppModel have run.
     */
    public void reportExposure() {
        if (statInfo != null && appModel != null) {
            StatReporter.reportCommon(StInfoFactory.newExposure(statInfo.logType, statInfo.pageType, statInfo
                    .pageId, statInfo.moduleId, statInfo.subType, statInfo.subId, 101, appModel, null, null));
        }
    }

    /**
     * Same guard as reportExposure, but a click event with action code 200, sent after the detail
     * screen is started.
     */
    private void reportLaunch() {
        if (statInfo != null && appModel != null) {
            StatReporter.reportCommon(StInfoFactory.newClick(statInfo.logType, statInfo.pageType,
                    statInfo.pageId, statInfo.moduleId, statInfo.subType, statInfo.subId, 200, appModel));
        }
    }

    @Override
    public void handleMessage(Message msg) {
        // The ticket comes from msg.obj: a String is looked up through DownloadProxy, and a
        // DownloadInfo, direct or looked up, supplies its own downloadTicket, which takes
        // precedence.
        String ticket = "";
        DownloadInfo info = null;
        if (msg.obj instanceof String) {
            ticket = (String) msg.obj;
            info = DownloadProxy.getInstance().getInfoByTicket(ticket);
        }

        if (msg.obj instanceof DownloadInfo) {
            info = (DownloadInfo) msg.obj;
        }

        if (info != null) {
            ticket = info.downloadTicket;
        }

        // Only messages whose ticket matches this row's download id act; an empty ticket or an
        // unbound row ignores the message.
        if (!TextUtils.isEmpty(ticket) && null != appModel && appModel.getDownloadId().equals(ticket)) {
            switch (msg.what) {
                case 1009:
                    resetButton();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The record's filePath is used as the ticket for the DownloadInfo lookup; a null record or a
     * missing info leaves the view unchanged.
     */
    private void updateStateUI(final DownloadRecord stateStruct) {
        if (stateStruct == null) {
            LogUtils.logWithCaller("SearchAppItem", "<updateAppUI>stateStruct is null");
            return;
        }

        DownloadInfo info = DownloadProxy.getInstance().getInfoByTicket(stateStruct.filePath);
        if (info == null) {
            LogUtils.logWithCaller("SearchAppItem", "<updateAppUI>info is null");
            return;
        }

        DownloadStatuses.DownloadStatus appStatus = stateStruct.state;
        // The percent-based size is a float and is cast to long when formatted, so fractional
        // bytes are dropped.
        float curSize = info.getSizeByPercent();
        long totalSize = info.getTotalLength();

        switch (appStatus) {
            case PAUSED:
                // Paused and downloading both show "current/total", each part formatted
                // separately.
                statusView.setText(FileSizeFormatter.formatSize((long) curSize) + "/" +
                        FileSizeFormatter.formatSize(totalSize));
                break;
            case DOWNLOADING:
                String content = String.format(context.getResources().getString(R.string.lf),
                        info.getPercentInt() + "%");
                String downloadingStr = FileSizeFormatter.formatSize((long) curSize) + "/" + FileSizeFormatter.formatSize(totalSize);
                statusView.setText(downloadingStr);
                break;
            case DOWNLOADED:
                statusView.setText(FileSizeFormatter.formatSize(totalSize));
                break;
            // An installed app goes through resetButton, which restores the idle line and rebinds
            // the button.
            case INSTALLED:
                resetButton();
                break;
            // Not-yet-started and failed downloads fall back to the stored idle line.
            case DOWNLOAD:
            case FAIL:
                statusView.setText(statusText);
                break;
            default:
                break;
        }
    }

    /**
     * Draws the state once at bind time. The status comes from DownloadStatusResolver and the
     * sizes from the APK info found by packageName and minSdk. If no info is found, the idle line
     * set by updateNameAndSize stays.
     */
    private void updateModelState(SimpleAppModel model) {
        if (model != null) {
            DownloadStatuses.DownloadStatus status = DownloadStatusResolver.getAppStatus(model);
            DownloadInfo info = DownloadProxy.getInstance().
                    findApkInfoByCode(model.packageName, model.minSdk);

            if (info != null) {
                float curSize = info.getSizeByPercent();
                long totalSize = info.getTotalLength();
                switch (status) {
                    case PAUSED:
                        statusView.setText(FileSizeFormatter.formatSize((long) curSize) + "/" +
                                FileSizeFormatter.formatSize(totalSize));
                        break;
                    case DOWNLOADING:
                        String content = String.format(context.getResources().getString(R.string.lf),
                                info.getPercentInt() + "%");
                        String downloadingStr = FileSizeFormatter.formatSize((long) curSize) + "/" + FileSizeFormatter.formatSize(totalSize);
                        statusView.setText(downloadingStr);
                        break;
                    case DOWNLOADED:
                        statusView.setText(FileSizeFormatter.formatSize(totalSize));
                        break;
                    case INSTALLED:
                        resetButton();
                        break;
                    case DOWNLOAD:
                    case FAIL:
                        statusView.setText(statusText);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Restores the idle line and rebinds the model. It clears the button's default callback, so
     * buttonClickListener no longer forwards clicks until the next setSimpleAppModel.
     */
    private void resetButton() {
        statusView.setText(statusText);
        downloadButton.setDownloadModel(appModel);
        downloadButton.setDefaultClickListener(null);
        downloadButton.setClickable(true);
    }

    @Override
    public void onStateChanged(final String ticket, final DownloadStatuses.DownloadStatus state) {
        // The record is built on the calling thread; only the view update is posted.
        if (ticket != null && appModel != null && ticket.equals(appModel.getDownloadId())) {
            final DownloadRecord record = DownloadStatusResolver.getAppStatusInfoWithState(appModel, state);

            // Views may only be touched on the main thread. The check is repeated inside run,
            // because the row may be rebound to another app between posting and running.
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (appModel != null && ticket.equals(appModel.getDownloadId())) {
                        // 需要try Catch
                        try {
                            updateStateUI(record);
                        } catch (NullPointerException e) {

                        }
                    }
                }
            });
        }
    }
}

/*
 * A card view for one download task. It shows an icon, a title, status text and a size, hosts a
 * DownloadButton, and offers a delete dialog through its "more" button. updateInfo binds a
 * DownloadInfo, registers the card with DownloadStateNotifier under the task's ticket, and draws
 * the current state by calling onStateChanged itself. Later notifications for that same ticket
 * refresh the status and size text. setSTInfo supplies the stat info that the card, "more" and
 * action button click reports reuse, so it must be set before those clicks happen. Clicking the
 * card opens a game_detail app link, except when the task belongs to this app's own package.
 */
package com.tencent.appstore.adapter.download;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.applink.AppLinkUtils;
import com.tencent.appstore.component.DownloadButton;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.DownloadStateNotifier;
import com.tencent.basemodule.download.DownloadStatuses;
import com.tencent.basemodule.download.SimpleDownloadInfo;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.listener.ClickListener;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.st.wsd.model.STInfoClick;
import com.tencent.basemodule.util.DateUtils;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.viewcomponent.dialog.DialogHelper;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;

import java.io.File;

public class DownloadManagerCardItem extends RelativeLayout implements DownloadStateNotifier.DownloadStateListener {

    private LayoutInflater inflater;
    private Context context;

    private TXImageView iconView;
    private TextView titleView;
    private TextView hintView;

    private TextView statusView;
    private TextView sizeView;

    private DownloadButton actionButton;

    private TextView moreButton;

    /**
     * The ticket of the bound task. It filters notifications in onStateChanged and names the task
     * the delete dialog removes.
     */
    private String downloadKey;
    private DownloadInfo downloadInfo;
    /**
     * Read when a click happens by both createClickInfo overrides, so it must be set through
     * setSTInfo before a click.
     */
    private STCommonInfoGC stInfo;

    public DownloadManagerCardItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // All three constructors go through init, so the child views exist however the card is
        // created.
        this.init(context);
    }

    public DownloadManagerCardItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init(context);
    }

    public DownloadManagerCardItem(Context context) {
        super(context);
        this.init(context);
    }

    public void setSTInfo(STCommonInfoGC stInfo) {
        this.stInfo = stInfo;
        actionButton.setSTCommonInfo(stInfo);
    }

    private void init(Context context) {
        this.context = context;
        this.inflater = LayoutInflater.from(this.context);
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's views directly under this
        // RelativeLayout.
        View view = this.inflater.inflate(R.layout.cv, this);

        hintView = (TextView) view.findViewById(R.id.mu);

        titleView = (TextView) view.findViewById(R.id.mw);
        iconView = (TXImageView) view.findViewById(R.id.mv);
        statusView = (TextView) view.findViewById(R.id.mx);
        sizeView = (TextView) view.findViewById(R.id.my);

        actionButton = (DownloadButton) view.findViewById(R.id.n0);
        moreButton = (TextView) view.findViewById(R.id.mz);

        moreButton.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                showDeleteDialog();
            }

            @Override
            public STInfoClick createClickInfo() {
                // Built from the same stInfo fields as the card click, except the seventh
                // argument, which is 601 here instead of 200.
                return StInfoFactory.newClick(stInfo.logType, stInfo.pageType, stInfo.pageId, stInfo.moduleId, stInfo.subType, stInfo.subId, 601, stInfo.appModel);
            }
        });

        this.setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View v) {
                // A task with an empty package name opens nothing.
                if (!TextUtils.isEmpty(downloadInfo.packageName2)) {
                    //处理自更新行为
                    if (downloadInfo.packageName2.equals(Global.getApp().getPackageName())) {
                        LogUtils.logInfo("SelfUpdate", "自更新下载任务，木有详情");
                    } else {
                        String link = AppLinkUtils.buildAppLink("game_detail",
                                new AppLinkUtils.QueryParam("package_name", downloadInfo.packageName2),
                                new AppLinkUtils.QueryParam("from_scene", "GetAppList_Default"),
                                new AppLinkUtils.QueryParam("channel_id", downloadInfo.channelId));
                        AppLinkUtils.openLink(link, null);
                    }
                }
            }

            @Override
            public STInfoClick createClickInfo() {
                return StInfoFactory.newClick(stInfo.logType, stInfo.pageType, stInfo.pageId, stInfo.moduleId, stInfo.subType, stInfo.subId, 200, stInfo.appModel);
            }
        });
    }

    private void showDeleteDialog() {
        // One exposure object is shared by the dialog's button callbacks and the report sent after
        // the dialog is shown.
        final STCommonInfoGC exposureInfo = StInfoFactory.newExposure(600601, 0, 0, 883, 0, 0, 100, null, null, null);

        DialogHelper.TwoButtonConfig config = new DialogHelper.TwoButtonConfig() {
            @Override
            public void onCancel() {
            }

            @Override
            public void onNegativeClick() {
                // The negative button only reports; the task is kept.
                StatReporter.reportWithExtra(exposureInfo, 883, 1, 201);
            }

            @Override
            public void onPositiveClick() {
                StatReporter.reportWithExtra(exposureInfo, 883, 2, 200);
                // Only the positive button deletes, using the ticket stored by updateInfo.
                DownloadProxy.getInstance().deleteAppDownload(downloadKey, true);
            }
        };
        config.message = getResources().getString(R.string.mo);
        config.negativeText = getResources().getString(R.string.l9);
        config.positiveText = getResources().getString(R.string.mp);
        DialogHelper.show(config);

        StatReporter.reportWithType(exposureInfo, 883);
    }

    public void updateInfo(DownloadInfo info) {
        // On null, the card keeps its previous binding and text unchanged.
        if (info == null) {
            LogUtils.logWithCaller(DownloadManagerCardItem.class.getSimpleName(), "<updateAppUI>info is null");
            return;
        }
        downloadInfo = info;
        // If a recycled card receives notifications for an earlier ticket, they are ignored,
        // because onStateChanged compares against downloadKey.
        DownloadStateNotifier.getInstance().addListener(info.downloadTicket, this);
        downloadKey = info.downloadTicket;
        titleView.setText(info.sourceUrl);
        iconView.loadImage(info.fileName, R.drawable.g4, TXImageView.ImageType.NETWORK_IMAGE_ICON);
        actionButton.setDownloadInfo(info);
        actionButton.setDefaultClickListener(null);
        // downloadKey must be set before this call. It draws the current state right away instead
        // of waiting for the first notification.
        onStateChanged(downloadKey, convertStatus(info.state));
    }

    private DownloadStatuses.DownloadStatus convertStatus(SimpleDownloadInfo.DownloadState downloadState) {
        DownloadStatuses.DownloadStatus downloadStatus;
        // Both paused states map to PAUSED, COMPLETE and SUCC map to DOWNLOADED, and
        // WAITTING_FOR_WIFI and QUEUING map to QUEUING. Any other state becomes ILLEGAL, which
        // onStateChanged has no case for, so the card's text stays as it was.
        switch (downloadState) {
            case DOWNLOADING:
                downloadStatus = DownloadStatuses.DownloadStatus.DOWNLOADING;
                break;
            case PAUSED:
            case USER_PAUSED:
                downloadStatus = DownloadStatuses.DownloadStatus.PAUSED;
                break;
            case COMPLETE:
            case SUCC:
                downloadStatus = DownloadStatuses.DownloadStatus.DOWNLOADED;
                break;
            case FAIL:
                downloadStatus = DownloadStatuses.DownloadStatus.FAIL;
                break;
            case WAITTING_FOR_WIFI:
            case QUEUING:
                downloadStatus = DownloadStatuses.DownloadStatus.QUEUING;
                break;
            default:
                downloadStatus = DownloadStatuses.DownloadStatus.ILLEGAL;
                break;
        }
        return downloadStatus;
    }

    public void showHint(String hint) {
        hintView.setVisibility(View.VISIBLE);
        hintView.setText(hint);
    }

    public void hideHint() {
        hintView.setVisibility(View.GONE);
    }

    @Override
    public void onStateChanged(String key, DownloadStatuses.DownloadStatus status) {

        // Ignores empty keys and notifications for any task other than the bound one.
        if (!TextUtils.isEmpty(key) && key.equals(downloadKey)) {
            // The info is fetched again by ticket, so the figures are current rather than those of
            // the bound object. If the task is no longer known, the view is left as is.
            DownloadInfo downloadInfo = DownloadProxy.getInstance().findInfoByTicket(key);
            if (downloadInfo == null) {
                return;
            }
            // The float byte count is cast to long before formatting, so any fractional part is
            // dropped.
            float size = downloadInfo.getSizeByPercent();
            long totalSize = downloadInfo.getTotalLength();
            switch (status) {
                case FAIL:
                    // Only this download scene also updates the size on failure; other failures
                    // change only the status text. For example, if size is 0, only the total size
                    // is shown.
                    if (downloadInfo.uiType == SimpleDownloadInfo.DownloadScene.WISE_AUTO_NO_WIFI_BOOKING_DOWNLOAD) {
                        statusView.setText(context.getString(R.string.lw));
                        //非wifi的预约下载失败时，已有下载数据则显示“已下载/总大小”
                        if (size > 0) {
                            sizeView.setText(FileSizeFormatter.formatSize((long) size) + "/" + FileSizeFormatter.formatSize(totalSize));
                        } else {
                            sizeView.setText(FileSizeFormatter.formatSize(totalSize));
                        }
                    } else {
                        statusView.setText(context.getString(R.string.m0));
                    }
                    break;
                case PAUSED:
                    statusView.setText(context.getString(R.string.lm));
                    sizeView.setText(FileSizeFormatter.formatSize((long) size) + "/" + FileSizeFormatter.formatSize(totalSize));
                    break;
                case DOWNLOADING:
                    // The speed is filled into the lf format string, with 0 used when there is no
                    // response yet.
                    statusView.setText(String.format(context.getResources().getString(R.string.lf),
                            downloadInfo.response == null ? Integer.valueOf(0) : downloadInfo.response.speed));
                    sizeView.setText(FileSizeFormatter.formatSize((long) size) + "/" + FileSizeFormatter.formatSize(totalSize));
                    break;
                case DOWNLOADED:
                    // The total length is shown first, then replaced by the file's actual length
                    // when its path is set and the file exists.
                    statusView.setText(DateUtils.friendlyTime(downloadInfo.endTime));
                    sizeView.setText(FileSizeFormatter.formatSize(totalSize));
                    if (!TextUtils.isEmpty(downloadInfo.getFilePath())) {
                        File file = new File(downloadInfo.getFilePath());
                        if (file.exists()) {
                            sizeView.setText(FileSizeFormatter.formatSize(file.length()));
                        }
                    }
                    break;
                case QUEUING:
                    // A queued task shows only its total size.
                    statusView.setText(context.getString(R.string.lq));
                    sizeView.setText(FileSizeFormatter.formatSize(totalSize));
                    break;
            }
        }

    }
}

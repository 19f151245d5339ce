/*
 * Lists apps that have updates, one row per app, with name, icon, version and size text,
 * expandable release notes and a download button with a progress line. setAppList copies the
 * caller's list and refreshes; the first non-empty list also reports a page exposure, and each
 * bound position reports a row exposure once. Each row holder keeps the model it last bound and
 * listens to DownloadStateNotifier and to MessageCenter message 1009, redrawing progress only when
 * an event's ticket matches its model's download id. A row's delete button reverts the app's
 * ignore state and removes it from the list.
 */
package com.tencent.appstore.adapter.update;

import android.content.Context;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.appstore.applink.AppLinkUtils;
import com.tencent.appstore.component.BreakTextView;
import com.tencent.appstore.component.DownloadButton;
import com.tencent.appstore.component.DownloadNumView;
import com.tencent.appstore.component.EllipsizingTextView;
import com.tencent.appstore.manager.update.UpdateManager;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadMiddleResolver;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.DownloadStateNotifier;
import com.tencent.basemodule.download.DownloadStatusResolver;
import com.tencent.basemodule.download.DownloadStatuses;
import com.tencent.basemodule.download.model.DownloadRecord;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.install.TaskInfo;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.listener.ClickListener;
import com.tencent.basemodule.st.wsd.model.STInfoClick;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;
import com.tencent.protocol.jce.JceCmd;

import java.util.ArrayList;
import java.util.List;

public class UpdateListAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<SimpleAppModel> appList = new ArrayList<SimpleAppModel>();

    /**
     * Positions, not app ids, whose row exposure was reported; entries are only added, so after a
     * removal shifts rows, an app moved into a reported position is not reported.
     */
    private List<Integer> exposedIds = new ArrayList<Integer>();

    /**
     * Set once the first non-empty list arrives and not reset, so later lists do not repeat the
     * page exposure.
     */
    private boolean loaded = false;

    public UpdateListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Only type 0 creates a holder, and getItemViewType always returns 0, so the default
        // branch is not reached.
        switch (viewType) {
            case 0:
                View view = LayoutInflater.from(context).inflate(R.layout.ee, null);
                holder = new UpdateViewHolder(view);
                break;
            default:
                break;
        }

        return holder;
    }

    public void setAppList(List<SimpleAppModel> list) {
        // The list is copied, not kept, so later changes to the caller's list do not reach the
        // adapter; a null argument makes addAll throw.
        appList.clear();
        appList.addAll(list);
        notifyDataSetChanged();
        // The page exposure is reported once, for the first non-empty list.
        if (appList.size() > 0 && !loaded) {
            showExposure();
            loaded = true;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        switch (getItemViewType(position)) {
            case 0:
                final SimpleAppModel model = appList.get(position);
                UpdateViewHolder viewHolder = (UpdateViewHolder) holder;
                viewHolder.bindModel(model, position);

                // Statistics use one-based positions: row 0 is reported as 1.
                final int displayPosition = position + 1;

                // The records need the hosting activity's source scene, module and slot, so the
                // exposure and the button's statistics info are set only when the context is a
                // BaseActivity.
                if (context instanceof BaseActivity) {
                    BaseActivity activity = (BaseActivity) context;
                    final STInfoExposure expInfo = StInfoFactory.newExposure(activity.getSourceScene(), activity.getSourceModule(), activity.getSourceSlot(), 600603, 1, displayPosition, 101, model, null, null);

                    viewHolder.downloadButton.setSTCommonInfo(expInfo);

                    if (!exposedIds.contains(position)) {
                        StatReporter.reportCommon(expInfo);
                        exposedIds.add(position);
                    }
                }

                // A new listener is set on each bind and captures this row's model and position,
                // so a reused row opens the app it now shows.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail link carries the package name, the update request command as
                        // from_scene and the model's sllExtra as channel; the click record is
                        // reported after the link opens.
                        AppLinkUtils.QueryParam param1 = new AppLinkUtils.QueryParam("package_name", model.packageName);
                        AppLinkUtils.QueryParam param2 = new AppLinkUtils.QueryParam("from_scene", JceCmd.GetGameUpdate.toString());
                        AppLinkUtils.QueryParam param3 = new AppLinkUtils.QueryParam("channel_id", model.sllExtra);
                        AppLinkUtils.openLink(AppLinkUtils.buildAppLink("game_detail", param1, param2, param3), null);

                        if (context instanceof BaseActivity) {
                            BaseActivity activity = (BaseActivity) context;
                            StatReporter.reportCommon(StInfoFactory.newClick(activity.getSourceScene(), activity.getSourceModule(), activity.getSourceSlot(), 600603, 1, displayPosition, 200, model));
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getItemCount() {
        return appList != null ? appList.size() : 0;
    }

    /**
     * Page-level exposure with position 0 and no model, using the same scene, module and slot as
     * the rows.
     */
    private void showExposure() {
        if (context instanceof BaseActivity) {
            BaseActivity activity = (BaseActivity) context;
            StatReporter.reportCommon(StInfoFactory.newExposure(activity.getSourceScene(), activity.getSourceModule(), activity.getSourceSlot(), 600603, 1, 0, 100, null, null, null));
        }
    }

    /**
     * Row holder that binds one SimpleAppModel and keeps its download views current; state-change
     * callbacks and message 1009 both end in updateDownloadState.
     */
    private class UpdateViewHolder extends RecyclerView.ViewHolder implements MessageHandler, DownloadStateNotifier.DownloadStateListener {

        View itemView; // data绑定的view
        /**
         * Set by bindModel and read by the delete click, its statistics callback and both download
         * callbacks, so each acts on the app the row now shows.
         */
        SimpleAppModel model;
        int position;

        TextView nameView;
        TXImageView iconView;
        TextView statusView;
        TextView tagView;
        TextView sizeView;
        DownloadNumView progressView;
        BreakTextView breakText;
        EllipsizingTextView ellipsizedText;
        View expandToggle;
        ImageView arrowIcon;
        DownloadButton downloadButton;
        TextView deleteButton;
        /**
         * Last DownloadInfo found for this row's record; null when no download exists.
         */
        DownloadInfo downloadInfo;

        public UpdateViewHolder(View itemView) {
            super(itemView);
            this.itemView = itemView;

            // viewholder里用View实例变量
            nameView = (TextView) this.itemView.findViewById(R.id.qr);
            iconView = (TXImageView) this.itemView.findViewById(R.id.qq);
            statusView = (TextView) this.itemView.findViewById(R.id.qu);
            tagView = (TextView) this.itemView.findViewById(R.id.qs);
            sizeView = (TextView) this.itemView.findViewById(R.id.qt);
            progressView = (DownloadNumView) this.itemView.findViewById(R.id.no);
            breakText = (BreakTextView) this.itemView.findViewById(R.id.qx);
            ellipsizedText = (EllipsizingTextView) this.itemView.findViewById(R.id.qy);
            expandToggle = this.itemView.findViewById(R.id.qw);
            arrowIcon = (ImageView) this.itemView.findViewById(R.id.qz);
            downloadButton = (DownloadButton) this.itemView.findViewById(R.id.nd);
            // The callback is set to null here and replaced on every bindModel.
            downloadButton.setDefaultClickListener(null);
            deleteButton = (TextView) this.itemView.findViewById(R.id.qv);
            deleteButton.setText(R.string.a56);
            // The cast requires the delete button to sit directly in a RelativeLayout; the right
            // margin is 9.3dp converted to pixels.
            RelativeLayout.LayoutParams lp = (android.widget.RelativeLayout.LayoutParams) deleteButton.getLayoutParams();
            lp.rightMargin = DisplayUtils.dpToPxSafe(context, 9.3f);
            deleteButton.setOnClickListener(new ClickListener() {
                @Override
                public void onViewClick(View v) {
                    // Reverts the ignore for the bound model, removes that model from the list and
                    // redraws every row; exposedIds is left as is.
                    UpdateManager.getInstance().revertIgnoreApp(model);
                    appList.remove(model);
                    notifyDataSetChanged();
                }

                @Override
                public STInfoClick createClickInfo() {
                    // Without a BaseActivity context no click record is built and null is
                    // returned.
                    if (context instanceof BaseActivity) {
                        BaseActivity activity = (BaseActivity) context;
                        return StInfoFactory.newClick(activity.getSourceScene(), activity.getSourceModule(), activity.getSourceSlot(), 600603, 1, position + 1, 802, model);
                    }
                    return null;
                }
            });
            expandToggle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Swaps which of the break view and the ellipsized view is visible, and flips
                    // the arrow drawable with them.
                    if (breakText.getVisibility() == View.VISIBLE) {
                        breakText.setVisibility(View.GONE);
                        ellipsizedText.setVisibility(View.VISIBLE);
                        arrowIcon.setImageResource(R.drawable.ha);
                    } else {
                        breakText.setVisibility(View.VISIBLE);
                        ellipsizedText.setVisibility(View.GONE);
                        arrowIcon.setImageResource(R.drawable.h0);
                    }
                }
            });
            breakText.setOnBreakListener(new BreakTextView.OnBreakListener() {

                @Override
                public void onBreakChanged(boolean isBreaked) {
                    // The toggle is enabled and the arrow shown only while the break view reports
                    // its text as broken; otherwise there is nothing to expand.
                    if (isBreaked) {
                        arrowIcon.setVisibility(View.VISIBLE);
                        expandToggle.setEnabled(true);
                    } else {
                        arrowIcon.setVisibility(View.GONE);
                        expandToggle.setEnabled(false);
                    }
                }
            });

        }

        public void bindModel(SimpleAppModel model, int position) {
            // A null model is logged and skipped, so the row keeps its previous binding.
            if (null == model) {
                LogUtils.logError("update_UpdateListAdapter", "<updateAppUI> GameUpdateInfo is null");
                return;
            }

            this.position = position;
            this.model = model;
            nameView.setText(this.model.apkSignature);

            iconView.loadImage(this.model.iconPath, R.drawable.g4,
                    TXImageView.ImageType.NETWORK_IMAGE_ICON);

            // The version label is at most the first 9 characters of downloadUrl: a 12-character
            // value is cut to 9, a 5-character one kept whole; the field must be non-null.
            String formattedVerName = this.model.downloadUrl.substring(0,
                    Math.min(this.model.downloadUrl.length(), 9));
            String localSizeStr = FileSizeFormatter.formatSize(this.model.localSize, 1);
            String sizeTxt = "";
            if (this.model.isUpgradable()) {
                sizeTxt = context.getString(R.string.aev, formattedVerName,
                        localSizeStr, FileSizeFormatter.formatSize(this.model.remoteSize, 1));
                // For an upgradable app the text holds version, local size and remote size, with
                // the local size struck through in its own color.
                SpannableString spannableString = new SpannableString(sizeTxt);
                // The strike range starts 3 characters after the version label and spans the local
                // size text, so it lines up only if the aev format puts exactly 3 characters
                // between them; a 5-character label and a 6-character size give the range 8 to 14.
                spannableString.setSpan(new StrikethroughSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {
                        super.updateDrawState(ds);
                        ds.setColor(context.getResources().getColor(R.color.fj));
                    }
                }, formattedVerName.length() + 3, formattedVerName.length() + 3 + localSizeStr.length(),
                        Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                sizeView.setText(spannableString);
            } else {
                // Otherwise only version and local size are shown, with no strike.
                sizeTxt = context.getString(R.string.aet, formattedVerName, localSizeStr);
                sizeView.setText(sizeTxt);
            }

            // originalName is rendered as HTML into the tag line, which is hidden when the field
            // is empty or null.
            if (!TextUtils.isEmpty(this.model.originalName)) {
                tagView.setText(Html.fromHtml(this.model.originalName));
                tagView.setVisibility(View.VISIBLE);
            } else {
                tagView.setVisibility(View.GONE);
            }

            // The release notes (apkPackage holds the update's new-feature text) with line breaks
            // kept go to the ellipsized view. The break view gets the same text with all line
            // breaks removed: CRLF is turned into LF, doubled LF is collapsed, and then the
            // remaining LF are stripped.
            String detailStr = String.format(
                    context.getResources().getString(R.string.aen),
                    "\n" + this.model.apkPackage);
            ellipsizedText.setText(detailStr);
            // Example: a body a\r\n\r\nb becomes a\n\nb, then a\nb, then ab.
            String tmpstr = detailStr.replaceAll("\r\n", "\n");
            tmpstr = tmpstr.replaceAll("\n\n", "\n");
            tmpstr = tmpstr.replace("\n", "");
            breakText.setText(tmpstr);

            downloadButton.setDownloadModel(this.model);
            // Only onDownloadInfo acts, passing the DownloadInfo to DownloadMiddleResolver to
            // start the download; the click callbacks are empty and the style type is 1.
            downloadButton.setDefaultClickListener(new DownloadButton.ButtonCallback() {
                @Override
                public void onViewClicked(View v) {

                }

                @Override
                public void onViewStateClicked(View v, DownloadStatuses.DownloadStatus status) {

                }

                @Override
                public int getStyleType() {
                    return 1;
                }

                @Override
                public void onDownloadInfo(DownloadInfo info) {
                    DownloadMiddleResolver.getInstance().startDownload(info);
                }

                @Override
                public void onModelClicked(SimpleAppModel m, View v) {
                }
            });
            downloadButton.setClickable(true);
            // The progress views are drawn from the current status at once, before any listener
            // fires.
            DownloadRecord record = DownloadStatusResolver
                    .getAppStatusInfoOnly(this.model);
            updateDownloadState(record);

            // Registration happens on every bind; onStateChanged and handleMessage drop events
            // whose ticket does not match the bound model.
            DownloadStateNotifier.getInstance().addListener(this.model.getDownloadId(), this);
            MessageCenter.getInstance().registerShort(
                    1009, this);
        }

        @Override
        public void onStateChanged(final String ticket, DownloadStatuses.DownloadStatus state) {
            // Events for other downloads, or arriving before any model is bound, are ignored.
            if (ticket == null || model == null || !ticket.equals(model.getDownloadId())) {
                return;
            }
            // The record is built on the calling thread, and the views are then updated on the
            // main thread through the main handler.
            final DownloadRecord record = DownloadStatusResolver
                    .getAppStatusInfoWithState(model, state);
            HandlerUtil.getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    // Checked again inside the Runnable because the holder may be rebound to
                    // another app between posting and running.
                    if (model == null || !ticket.equals(model.getDownloadId())) {
                        return;
                    }

                    try {
                        updateDownloadState(record);
                    } catch (NullPointerException e) {
                    }
                }
            });
        }

        private void updateDownloadState(DownloadRecord record) {
            // record.filePath serves as the ticket here; a null result means no download exists
            // for this app.
            downloadInfo = DownloadProxy.getInstance().getInfoByTicket(record.filePath);

            // With no download the size line returns and the status and progress lines hide; the
            // tag line is left as it is.
            if (null == downloadInfo) {
                sizeView.setVisibility(View.VISIBLE);
                statusView.setVisibility(View.GONE);
                progressView.setVisibility(View.GONE);
                return;
            } else {
                downloadButton.setDownloadInfo(downloadInfo);
                DownloadStatuses.DownloadStatus status = DownloadStatusResolver.computeStatus(downloadInfo, false, false);

                switch (status) {
                    case QUEUING:
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText(context.getString(R.string.lq));
                        sizeView.setVisibility(View.GONE);
                        tagView.setVisibility(View.GONE);
                        progressView.setVisibility(View.VISIBLE);
                        // The total shown is sllFileSize for an sll update and updateTime
                        // otherwise; the downloading and paused branches make the same choice.
                        if (downloadInfo.isSllUpdate()) {
                            progressView.setText(FileSizeFormatter.formatSize(downloadInfo.sllFileSize));
                        } else {
                            progressView.setText(FileSizeFormatter.formatSize(downloadInfo.updateTime));
                        }
                        break;
                    case DOWNLOADING:
                        // With no response yet, the views stay as they were until the next event.
                        if (downloadInfo.response != null) {
                            tagView.setVisibility(View.GONE);
                            sizeView.setVisibility(View.GONE);
                            statusView.setVisibility(View.VISIBLE);
                            statusView.setText(downloadInfo.response.speed);
                            progressView.setVisibility(View.VISIBLE);
                            if (downloadInfo.isSllUpdate()) {
                                // Shows the current size from getSizeByPercent against the total,
                                // with the formatted total after a slash as the suffix.
                                progressView.setNumbers(downloadInfo.getSizeByPercent(),
                                        downloadInfo.sllFileSize,
                                        "",
                                        "/" + FileSizeFormatter.formatSize(downloadInfo.sllFileSize));
                            } else {
                                progressView.setNumbers(downloadInfo.getSizeByPercent(),
                                        downloadInfo.updateTime,
                                        "",
                                        "/" + FileSizeFormatter.formatSize(downloadInfo.updateTime));
                            }
                        }
                        break;
                    // Paused and failed downloads share one display: the lm status text and the
                    // downloaded part formatted from the percent and the total.
                    case PAUSED:
                    case FAIL:
                        tagView.setVisibility(View.GONE);
                        sizeView.setVisibility(View.GONE);
                        statusView.setVisibility(View.VISIBLE);
                        statusView.setText(context.getString(R.string.lm));
                        progressView.setVisibility(View.VISIBLE);
                        if (downloadInfo.isSllUpdate()) {
                            progressView.setTextWithNumber(downloadInfo.getSizeByPercent(),
                                    FileSizeFormatter.formatSizeByPercent(downloadInfo.getSizeByPercent(), downloadInfo.sllFileSize));
                        } else {
                            progressView.setTextWithNumber(downloadInfo.getSizeByPercent(),
                                    FileSizeFormatter.formatSizeByPercent(downloadInfo.getSizeByPercent(), downloadInfo.updateTime));
                        }
                        break;
                    default:
                        // Any other status restores the idle layout: size line back, status and
                        // progress hidden, and the tag line shown again only if originalName is
                        // non-empty.
                        if (!TextUtils.isEmpty(model.originalName)) {
                            tagView.setVisibility(View.VISIBLE);
                        }
                        sizeView.setVisibility(View.VISIBLE);
                        statusView.setVisibility(View.GONE);
                        progressView.setVisibility(View.GONE);
                        break;
                }
            }
        }

        @Override
        public void handleMessage(Message msg) {
            String ticket = null;
            // The ticket comes from TaskInfo.extra or DownloadInfo.downloadTicket; any other
            // payload, null included, is ignored.
            if (msg.obj instanceof TaskInfo) {
                ticket = ((TaskInfo) msg.obj).extra;
            } else if (msg.obj instanceof DownloadInfo) {
                ticket = ((DownloadInfo) msg.obj).downloadTicket;
            } else {
                return;
            }
            // Only a non-empty ticket matching the bound model's download id leads to a refresh,
            // and only for message 1009.
            if (!TextUtils.isEmpty(ticket) && model != null
                    && ticket.equals(model.getDownloadId())) {
                DownloadRecord record = DownloadStatusResolver.getAppStatusInfoOnly(model);
                switch (msg.what) {
                    case 1009:
                        updateDownloadState(record);
                        break;
                    default:
                        break;

                }
            }
        }
    }
}

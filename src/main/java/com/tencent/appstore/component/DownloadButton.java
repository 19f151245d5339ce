/*
 * Shows one download's state on a compound button and turns clicks into download actions such as
 * start, pause, resume, install or launch. A caller binds either a DownloadModel (bindModel) or a
 * DownloadInfo (setDownloadInfo). Binding resolves a DownloadStatus, draws it with updateViews and
 * registers the button with DownloadStateNotifier. State events arrive in onStateChanged, are
 * filtered by ticket, and are handed to the main thread through the single shared stateUpdater.
 * The click listener from bindCallback sends model clicks through handleModelClick, which prepares
 * a DownloadInfo and dispatches in handleState, and info-only clicks through handleInfoClick.
 * Drawables and colors follow buttonMode, and protected hooks let subclasses adjust labels,
 * progress text and install steps.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nbc.appstore.R;
import com.tencent.appstore.manager.update.UpdateManager;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadMiddleResolver;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.DownloadStateNotifier;
import com.tencent.basemodule.download.DownloadStatusResolver;
import com.tencent.basemodule.download.DownloadStatuses.DownloadStatus;
import com.tencent.basemodule.download.SimpleDownloadInfo.DownloadScene;
import com.tencent.basemodule.download.SimpleDownloadInfo.DownloadState;
import com.tencent.basemodule.download.helper.DownloadHelper;
import com.tencent.basemodule.download.model.DownloadModel;
import com.tencent.basemodule.download.model.DownloadRecord;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.localres.ApkResourceManager;
import com.tencent.basemodule.localres.ApkUtil;
import com.tencent.basemodule.localres.LocalApkInfo;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.network.net.NetworkType;
import com.tencent.basemodule.network.net.NetworkUtil;
import com.tencent.basemodule.st.beacon.BeaconReporter;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.st.wsd.model.STInfoClick;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.FileSizeFormatter;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.basemodule.viewcomponent.dialog.DialogHelper;
import com.tencent.basemodule.viewcomponent.dialog.DialogHelper.OneButtonConfig;
import com.tencent.basemodule.viewcomponent.dialog.DialogHelper.TwoButtonConfig;

import java.util.HashMap;

/**
 * Acts both as a MessageHandler for MessageCenter codes and as a DownloadStateListener keyed by
 * ticket. Wherever both are set, downloadModel wins over downloadInfo: in ticket lookup, click
 * dispatch and progress lookup.
 */
public class DownloadButton extends RelativeLayout implements MessageHandler, DownloadStateNotifier.DownloadStateListener {

    public static boolean sEnabled = false;
    /**
     * When true and ApkResourceManager reports an APK file for the model's package, buildLabel
     * shows the install label before it looks at the status at all.
     */
    public boolean gameRegisterStyle = false;

    public TextView mainText;
    public DownloadExchangeColorTextView progressText;
    public FPSProgressBar progressBar;
    /**
     * When true, the progress bar and progress text stay GONE and mainText carries every text,
     * including the paused or failed text set by updateFailedText; lastLabel is then never
     * updated.
     */
    public boolean hideProgressBar = false;

    /**
     * Label for the DOWNLOAD state of a SimpleAppModel; in DETAIL_PAGE mode the formatted local
     * size is appended in parentheses.
     */
    public String defaultText = "下载";
    /**
     * Selects the alternate drawable in the default branch of the download, pause, install and
     * open background getters.
     */
    private boolean altStyle = false;

    /**
     * Read every time a label is built, so it must be set before drawing; bindModel overwrites it
     * with its mode argument.
     */
    public ButtonMode buttonMode = ButtonMode.DEFAULT;
    public boolean showIcon = false;

    public boolean clickable = true;
    /**
     * Used only by the deferred click run for message 1261; the listener set in bindCallback uses
     * the callback captured when it was built.
     */
    public ButtonCallback callback = null;
    /**
     * Listeners handed to handleModelClick when message 1261 triggers a click; they end up in a
     * newly created DownloadInfo.
     */
    public DownloadStateNotifier.DownloadStateListener[] callbacks = null;

    /**
     * View passed to clickListener when message 1261 triggers the click, instead of this button.
     */
    public View iconView = null;


    public static interface ClickListener {
        void onClick(View button);
    }

    public ClickListener clickListener;

    /**
     * Set through setBound; in the UPDATE state it lets buildLabel replace the plain update label
     * with size text taken from UpdateManager.
     */
    private boolean updateStyle = false;


    /**
     * DETAIL_PAGE shows byte counts while downloading and the size in the download label; SPECIAL
     * and HILIGHT_DEFAULT only change drawables and text colors.
     */
    public enum ButtonMode {
        DEFAULT, SPECIAL, HILIGHT_DEFAULT, DETAIL_PAGE
    }

    public DownloadModel downloadModel;
    public Context context;
    /**
     * Last state whose label text differed from the previous label, written in updateText;
     * createClickInfo turns it into the click's sequence code.
     */
    public DownloadStatus downloadState;
    public DownloadInfo downloadInfo;

    /**
     * Passed to computeStatus inside setDownloadInfo, so it must be set before setDownloadInfo to
     * take effect.
     */
    public boolean ignoreFileNotExist;
    /**
     * Passed to computeStatus by setDownloadInfo together with ignoreFileNotExist; set it before
     * binding the info.
     */
    public boolean fromDownloadPage;


    public LinearLayout container = null;

    /**
     * Resolved appearance for one state, built fresh by buildLabel on every redraw.
     */
    public static class ButtonLabel {
        public CharSequence text;
        public int textRes;
        boolean useText;

        public int textColor;
        public int backgroundRes;

        /**
         * useText picks the literal text; otherwise textRes is looked up, so a label with useText
         * false needs a valid string resource.
         */
        public CharSequence getText(Context context) {
            return useText ? text : context.getResources().getString(textRes);
        }
    }

    /**
     * Previous label applied in updateText; compared there to skip re-applying an unchanged
     * background.
     */
    public ButtonLabel lastLabel;

    public DownloadButton(Context context) {
        this(context, null);
    }

    /**
     * Stores the context before initViews, because inflation and the dimension lookup read this
     * field.
     */
    public DownloadButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * The child views are made non-clickable and non-focusable so that touches reach this
     * RelativeLayout, which carries the click listener installed by bindCallback.
     */
    public void initViews() {
        inflateLayout();
        setGravity(Gravity.CENTER);
        setClickable(true);
        mainText = (TextView) findViewById(R.id.ix);
        // Minimum width comes from a dimension resource; setButtonWidth can later raise the inner
        // views' widths.
        setMinimumWidth(context.getResources().getDimensionPixelSize(R.dimen.h3));
        mainText.setClickable(false);
        mainText.setFocusable(false);
        mainText.setFocusableInTouchMode(false);

        progressText = (DownloadExchangeColorTextView) findViewById(R.id.j0);
        progressBar = (FPSProgressBar) findViewById(R.id.iy);
        container = (LinearLayout) findViewById(R.id.iz);

        progressBar.setClickable(false);
        progressBar.setFocusable(false);
        progressBar.setFocusableInTouchMode(false);

        // This indeterminate drawable is what the bar shows in the MERGING state, where
        // updateProgress turns on indeterminate mode.
        progressBar.setIndeterminateDrawable(ContextCompat.getDrawable(context, R.drawable.ce));

        progressText.setClickable(false);
        progressText.setFocusable(false);
        progressText.setFocusableInTouchMode(false);

        // Wrap-content parameters are set after inflation, replacing any parameters the view had
        // at this point.
        setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    //可以用来修改按钮高度的一种
    public void setButtonHeight(int height) {
        // The height is taken in dp and converted separately for each of the three children, so
        // they all get the same pixel height.
        progressBar.getLayoutParams().height = DisplayUtils.dpToPxSafe(context, height);
        mainText.getLayoutParams().height = DisplayUtils.dpToPxSafe(context, height);
        container.getLayoutParams().height = DisplayUtils.dpToPxSafe(context, height);
    }

    //可以设置按钮的宽度
    public void setButtonWidth(int width) {
        // The width is in dp; the text views only get a minimum width, while the progress bar gets
        // an exact width.
        mainText.setMinimumWidth(DisplayUtils.dpToPxSafe(context, width));
        progressBar.getLayoutParams().width = DisplayUtils.dpToPxSafe(context, width);
        progressText.setMinimumWidth(DisplayUtils.dpToPxSafe(context, width));
    }

    //可以设置按钮字体大小
    public void setButtonTextSize(int size) {
        // mainText takes the raw size value, while progressText gets it converted through
        // dpToPixelByDpi first.
        mainText.setTextSize(size);
        progressText.setTextSize(DisplayUtils.dpToPixelByDpi(size)); //仅对progressText的大小有效
    }

    public void inflateLayout() {
        // The layout is inflated with this view as root and attached, so the ids looked up in
        // initViews resolve among this view's children.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.b_, this, true);
    }

    /**
     * Returns the inner main text view, not this layout, even though the click listener is set on
     * the layout.
     */
    public View getDownloadButton() {
        return mainText;
    }


    /**
     * Same as bindModel with DEFAULT mode, so any mode set earlier is reset.
     */
    public void setDownloadModel(DownloadModel model) {
        bindModel(model, ButtonMode.DEFAULT);
    }

    /**
     * A null model is ignored and the previous binding is kept. The status is resolved and drawn
     * right away, but the listener and message registration run later on TaskExecutor, not before
     * this method returns.
     */
    public void bindModel(DownloadModel model, ButtonMode mode) {
        if (model != null) {
            downloadModel = model;
            this.buttonMode = mode;
            // Resolves the status from the model alone through getDownloadState, which only
            // handles SimpleAppModel.
            DownloadRecord record = getDownloadState(model);
            updateViews(record.state);
            LogUtils.logWithCaller("DownloadButton<setDownloadModel>", "initButtonState appState = "
                    + record.state + ", download info = " + record.downloadInfo);
            TaskExecutor.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    // Registers under record.filePath, while bindCallback registers under the
                    // model's download id unless a record is given.
                    DownloadStateNotifier.getInstance().addListener(record.filePath, DownloadButton.this);
                    // Codes 1009 and 1012 make handleMessage rebind and redraw when a message for
                    // this model's ticket or package arrives.
                    MessageCenter.getInstance().registerShort(1009, DownloadButton.this);
                    MessageCenter.getInstance().registerShort(1012, DownloadButton.this);
                }
            });

        }
    }

    /**
     * Only a SimpleAppModel is resolved, with getAppStatusInfoOnly; a null model or any other
     * model type yields null.
     */
    public DownloadRecord getDownloadState(DownloadModel model) {
        if (model != null && model instanceof SimpleAppModel) {
            DownloadRecord record = DownloadStatusResolver.getAppStatusInfoOnly((SimpleAppModel) model);
            return record;
        }
        return null;
    }

    public void setDownloadButtonClicked(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Only stores updateStyle; the next buildLabel in the UPDATE state reads it, so redraw after
     * changing it.
     */
    public void setBound(boolean bound) {
        this.updateStyle = bound;
    }

    /**
     * Passes this button as the only state listener, which is forwarded into any DownloadInfo
     * created on click.
     */
    public void setDefaultClickListener(ButtonCallback callback) {
        bindCallback(callback, null, this);
    }

    /**
     * Always registers this button with DownloadStateNotifier before installing the click
     * listener.
     */
    public void bindCallback(ButtonCallback callback, DownloadRecord record, DownloadStateNotifier.DownloadStateListener... listeners) {
        bindCallback(callback, record, true, listeners);
    }

    /**
     * Needs a bound model or info, so call it after bindModel or setDownloadInfo. The listener
     * reads downloadModel, downloadInfo and stCommonInfo at click time, so later rebinding changes
     * what a click acts on.
     */
    public void bindCallback(final ButtonCallback callback, DownloadRecord record,
                             boolean register,
                             final DownloadStateNotifier.DownloadStateListener... listeners) {
        // With nothing bound there is no ticket to register under and nothing to click on, so the
        // listener is left unchanged.
        if (downloadModel == null && downloadInfo == null) {
            return;
        }

        if (register) {
            if (downloadModel != null) {
                // A given record's filePath overrides the model's download id as the notifier key.
                String ticket = record == null ? downloadModel.getDownloadId() : record.filePath;
                DownloadStateNotifier.getInstance().addListener(ticket, this);
            } else if (downloadInfo != null) {
                String ticket = record == null ? downloadInfo.downloadTicket : record.filePath;
                DownloadStateNotifier.getInstance().addListener(ticket, this);
            }
        }

        // A statistics-aware click listener: besides onViewClick it supplies the click info
        // through createClickInfo.
        setOnClickListener(new com.tencent.basemodule.st.wsd.listener.ClickListener() {

            @Override
            public void onViewClick(View view) {
                // A bound model is always handled as a model click, even when downloadInfo is also
                // set.
                if (downloadModel != null) {
                    handleModelClick((SimpleAppModel) downloadModel, stCommonInfo, callback, listeners);
                }
                else {
                    handleInfoClick(DownloadButton.this, downloadInfo);
                }
                // The external click listener runs after the download action, so it sees any state
                // change that action made synchronously.
                if (clickListener != null) {
                    clickListener.onClick(view);
                }
            }

            @Override
            public STInfoClick createClickInfo() {
                // Without stCommonInfo, an STInfoClick is still built, from null.
                if (stCommonInfo != null) {
                    LogUtils.logInfo("DownloadButton<getStInfo>", downloadState + ",text" + progressText.displayText);
                    // The sequence code is derived from downloadState, the last state whose label
                    // text changed, not from a fresh lookup.
                    stCommonInfo.seq = getDownloadProgressCode(downloadState);
                    // Fills appModel only when it is missing, so a model set by the caller is
                    // kept.
                    if (stCommonInfo.appModel == null) {
                        if (downloadModel instanceof SimpleAppModel) {
                            stCommonInfo.appModel = (SimpleAppModel) downloadModel;
                        }
                    }
                }
                return new STInfoClick(stCommonInfo);
            }
        });
    }


    /**
     * Read when the button is clicked, not when bindCallback runs, so setSTCommonInfo may also be
     * called after bindCallback.
     */
    private STCommonInfoGC stCommonInfo;

    public void setSTCommonInfo(STCommonInfoGC stCommonInfo) {
        this.stCommonInfo = stCommonInfo;
    }

    public STCommonInfoGC getSTCommonInfo() {
        return stCommonInfo;
    }

    @Override
    public void onStateChanged(String ticket, final DownloadStatus state) {
        if (TextUtils.isEmpty(ticket)) {
            return;
        }

        // Events for any other ticket are dropped, so a button only reacts to the download it is
        // bound to.
        String downloadTicket = getDownloadTicket();
        if (downloadTicket == null || !downloadTicket.equals(ticket)) {
            return;
        }

        // ignore DOWNLOADING events for sll downloads that have already finished
        DownloadInfo info = DownloadProxy.getInstance().getInfoByTicket(ticket);
        // A missing info skips the check for finished sll downloads, and the event is processed
        // normally.
        if (info != null) {
            if (info.isSllApk() && state == DownloadStatus.DOWNLOADING) {
                if (info.state == DownloadState.COMPLETE || info.state == DownloadState.SUCC) {
                    return;
                }
            }
        }

        // Working copy so that an ILLEGAL event can be replaced by a resolved state.
        DownloadStatus downlaodState = state;

        // If neither the info lookup nor the model lookup returns a record, ILLEGAL is passed on
        // unchanged.
        if (downlaodState == DownloadStatus.ILLEGAL) {
            // 先取info的状态，取不到再取model的状态
            DownloadRecord record = DownloadStatusResolver.getStatusInfo(DownloadProxy.getInstance().findInfoByTicket(ticket));
            if (record == null) {
                record = getDownloadState(downloadModel);
            }
            if (record != null) {
                downlaodState = record.state;
            }
        }

        // stateUpdater is one shared Runnable: removing it before posting keeps at most one
        // pending redraw, and its fields hold only the newest event, so a burst of events is drawn
        // once with the last state.
        Handler mainHandler = HandlerUtil.getMainHandler();
        stateUpdater.state = downlaodState;
        stateUpdater.ticket = ticket;
        mainHandler.removeCallbacks(stateUpdater);
        mainHandler.post(stateUpdater);
    }

    public final StateUpdater stateUpdater = new StateUpdater();

    /**
     * Posted by onStateChanged; it carries the ticket and state of the latest event.
     */
    public class StateUpdater implements Runnable {
        DownloadStatus state;
        String ticket;

        @Override
        public void run() {
            // Checks the ticket again on the main thread, because the button may have been rebound
            // to another download between posting and running.
            String downloadTicket = getDownloadTicket();
            if (downloadTicket == null || !downloadTicket.equals(ticket)) {
                return;
            }
            // Text is drawn before progress, so in progress states the blanking of mainText in
            // updateProgress wins.
            updateText(state);
            updateProgress(state);
            updateFailedText(state);

        }

    }

    public byte[] payload = null;

    public long extraId = 0L;

    public long extraType = -99L;

    public String extraText = null;

    public String extraTag = null;

    public String extraSource = null;

    @Override
    public void handleMessage(Message message) {

        switch (message.what) {
            // Rebinds with the current mode when the message's DownloadInfo ticket equals the
            // model's download id; messages about other tickets are ignored.
            case 1009:
                if (message.obj instanceof DownloadInfo) {
                    DownloadInfo downloadInfo = (DownloadInfo) message.obj;
                    if ((downloadModel != null && downloadInfo.downloadTicket != null && downloadModel.getDownloadId().equals(downloadInfo.downloadTicket))) {
                        bindModel(downloadModel, buttonMode);
                    }
                }
                break;
            case 1012:
                // Rebinds only for a SimpleAppModel whose package name equals the message's
                // package name.
                if (message.obj instanceof String && downloadModel instanceof SimpleAppModel) {
                    String packageName = (String) message.obj;
                    if (downloadModel != null && packageName != null && ((SimpleAppModel) downloadModel).packageName != null
                            && ((SimpleAppModel) downloadModel).packageName.equals(packageName)) {
                        bindModel(downloadModel, buttonMode);
                    }
                }
                break;
            // Unregisters before acting, so each registration for this code triggers at most one
            // click. The click uses the callback and callbacks fields and reports iconView to
            // clickListener.
            case 1261:
                MessageCenter.getInstance().unregisterShort(1261, this);
                handleModelClick((SimpleAppModel) downloadModel, stCommonInfo, callback, callbacks);
                if (clickListener != null) {
                    clickListener.onClick(iconView);
                }
                break;
            default:
                break;
        }
    }

    /**
     * For progress states the text is set first and updateProgress then blanks mainText to show
     * the progress text; for other states the progress views are hidden first and the label drawn
     * after.
     */
    public void updateViews(DownloadStatus state) {
        if (state == DownloadStatus.DOWNLOADING || state == DownloadStatus.MERGING
                || state == DownloadStatus.PAUSED || state == DownloadStatus.QUEUING ||
                state == DownloadStatus.FAIL) {
            updateText(state);
            updateProgress(state);
            updateFailedText(state);
        } else {
            updateProgress(state);
            updateText(state);
            updateFailedText(state);
        }
    }

    /**
     * Builds the label for the state and applies it. With hideProgressBar the text is applied only
     * when it differs from lastLabel, and lastLabel is not updated.
     */
    public void updateText(DownloadStatus state) {
        ButtonLabel label = buildLabel(state);
        CharSequence text = label.getText(context);
        // An empty label text changes neither downloadState nor, with hideProgressBar, the
        // displayed text.
        if (!TextUtils.isEmpty(text)) {
            if (lastLabel == null || !text.equals(lastLabel.getText(context))) {
                downloadState = state;
                if (hideProgressBar) {
                    setDisplayText(text);
                }
            }
        }
        // Without hideProgressBar the text is always passed on; setDisplayText itself skips a text
        // that equals the current one.
        if (!hideProgressBar) {
            if (mainText != null) {
                mainText.setPadding(0, 0, 0, 0);
            }
            setDisplayText(text);
        }

        if (!hideProgressBar) {
            // The background is re-applied only when its resource changed, while the text color is
            // re-applied on every call.
            if (lastLabel == null || label.backgroundRes != lastLabel.backgroundRes) {
                if (mainText != null) {
                    mainText.setBackgroundResource(label.backgroundRes);
                }
            }
            if (mainText != null) {
                if (context != null) {
                    setTextColor(context.getResources().getColor(label.textColor));
                }
            }
        }
        // lastLabel moves only in the visible-progress mode, so with hideProgressBar every call
        // compares against the same old label.
        if (!hideProgressBar) {
            lastLabel = label;
        }
    }

    /**
     * Draws the progress bar and progress text from a fresh DownloadInfo; with neither model nor
     * info bound it changes nothing.
     */
    public void updateProgress(DownloadStatus state) {
        if (hideProgressBar) {
            progressBar.setVisibility(View.GONE);
            progressText.setVisibility(View.GONE);
        } else if (downloadModel != null || downloadInfo != null) {
            if (state == DownloadStatus.DOWNLOADING || state == DownloadStatus.PAUSED
                    || state == DownloadStatus.QUEUING || state == DownloadStatus.FAIL) {
                DownloadInfo downloadInfo;
                // With a model bound, the info is looked up by download id on each call instead of
                // using the downloadInfo field.
                if (downloadModel != null) {
                    downloadInfo = DownloadProxy.getInstance().findInfoByTicket(downloadModel.getDownloadId());
                } else {
                    downloadInfo = this.downloadInfo;
                }

                int percent = 0;
                long size = 0;
                long total = 0;

                // A missing info leaves percent, size and total at 0, so the bar is empty and
                // DETAIL_PAGE shows two zero sizes.
                if (downloadInfo != null) {
                    percent = downloadInfo.getPercentInt();

                    size = downloadInfo.getSizeByPercent();
                    total = downloadInfo.getTotalLength();
                }

                progressText.setVisibility(View.VISIBLE);
                // The hook runs after progressText is made visible and before its text is set, so
                // a subclass override of the text is replaced below.
                onProgressTextReady(progressText);
                // Blanking the main text leaves only the progress text visible over the bar.
                mainText.setText("");
                progressBar.setVisibility(View.VISIBLE);
                progressBar.setIndeterminate(false);
                // Values of 100 and above are drawn as exactly 100.
                if (percent < 100) {
                    progressBar.setConvertedProgress(percent);
                } else {
                    progressBar.setConvertedProgress(100);
                }

                progressBar.setSecondaryProgress(0);
                // The share of text drawn in the contrasting color follows the percent; for
                // example percent 45 gives 0.45.
                progressText.setTextWhiteLenth(percent / 100f);

                // PAUSED and FAIL get their text from updateProgressText, QUEUING a fixed string,
                // and DOWNLOADING either byte counts in DETAIL_PAGE mode or a fixed string.
                if (state == DownloadStatus.PAUSED || state == DownloadStatus.FAIL) {
                    updateProgressText();
                } else if (state == DownloadStatus.QUEUING) {
                    progressText.setText(context.getString(R.string.a3x));
                } else {
                    if (buttonMode == ButtonMode.DETAIL_PAGE) {
                        String text = FileSizeFormatter.formatSize(size) + "/" + FileSizeFormatter.formatSize(total);
                        progressText.setText(text);
                    } else {
                        progressText.setText(context.getString(R.string.a0n));
                    }
                }
            } else if (state == DownloadStatus.MERGING) {
                // MERGING has no percent: the bar turns indeterminate and the whole progress text
                // gets the contrasting color, with length 1.
                progressText.setVisibility(View.VISIBLE);
                progressText.setText(context.getString(R.string.xq));
                progressText.setTextWhiteLenth(1);
                mainText.setText("");

                progressBar.setIndeterminate(true);
                progressBar.setVisibility(View.VISIBLE);
            } else {
                // Any other state hides both progress views and resets the bar, so an old percent
                // does not show up on the next download.
                progressBar.setVisibility(View.GONE);
                progressBar.setConvertedProgress(0);
                progressBar.setSecondaryProgress(0);
                progressText.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Empty hook for subclasses, called each time the progress text is shown for a percent state.
     */
    protected void onProgressTextReady(DownloadExchangeColorTextView textView) {
        ;
    }

    /**
     * Picks the paused text for progressText; an info that is a no-Wi-Fi booking while the device
     * is not on Wi-Fi gets a separate string.
     */
    public void updateProgressText() {
        if (downloadModel == null && downloadInfo == null) {
            if (progressText != null) {
                progressText.setText(context.getString(R.string.ik));
            }
        } else {
            DownloadInfo info;
            if (downloadModel != null) {
                info = DownloadProxy.getInstance().getInfoByTicket(downloadModel.getDownloadId());
                // Replaces the downloadInfo field with the proxy's current record, which may be
                // null, whenever a model is bound.
                downloadInfo = info;
            } else {
                info = downloadInfo;
            }
            if (info != null) {
                if (info.isNoWifiBooking() && !NetworkUtil.isWifi()) {
                    if (progressText != null) {
                        progressText.setText(context.getString(R.string.fa));
                    }
                } else {
                    if (progressText != null) {
                        progressText.setText(context.getString(R.string.ik));
                    }
                }
            } else {
                if (progressText != null) {
                    progressText.setText(context.getString(R.string.ik));
                }
            }
        }
    }

    /**
     * Only acts with hideProgressBar in PAUSED or FAIL, putting the paused text on mainText
     * because the progress text is hidden.
     */
    public void updateFailedText(DownloadStatus state) {
        if (hideProgressBar
                && (state == DownloadStatus.PAUSED || state == DownloadStatus.FAIL)) {
            DownloadInfo info;
            if (downloadModel != null) {
                info = DownloadProxy.getInstance().getInfoByTicket(downloadModel.getDownloadId());
                // Like updateProgressText, this overwrites downloadInfo with the proxy's record
                // for the model's download id, possibly null.
                downloadInfo = info;
            } else {
                info = downloadInfo;
            }
            if (info != null) {
                if (info.isNoWifiBooking() && !NetworkUtil.isWifi()) {
                    if (mainText != null) {
                        mainText.setText(context.getString(R.string.fa));
                    }
                } else {
                    if (mainText != null) {
                        mainText.setText(context.getString(R.string.ik));
                    }
                }
            } else {
                if (mainText != null) {
                    mainText.setText(context.getString(R.string.ik));
                }
            }
        }
    }


    /**
     * The ticket used to match state events: the model's download id first, then the info's
     * ticket, else null.
     */
    public String getDownloadTicket() {
        if (downloadModel != null) {
            return downloadModel.getDownloadId();
        } else if (downloadInfo != null) {
            return downloadInfo.downloadTicket;
        } else {
            return null;
        }
    }

    /**
     * Starts from download-style defaults with R.string.dp. Three model checks take precedence
     * over the state: game-register style with an existing APK, then pending patch, then pending
     * delta. Only when none applies does the state switch run and onLabelResolved get called.
     */
    public ButtonLabel buildLabel(DownloadStatus state) {
        ButtonLabel label = new ButtonLabel();
        label.backgroundRes = getDownloadBgRes();
        label.textColor = getDownloadColorRes();
        label.textRes = R.string.dp;
        // A null state is handled as ILLEGAL, which keeps the default label.
        if (state == null) state = DownloadStatus.ILLEGAL;

        if (gameRegisterStyle && downloadModel instanceof SimpleAppModel
                && ApkResourceManager.getInstance().isApkFileExists(((SimpleAppModel) downloadModel).packageName)) {
            label.textRes = R.string.a1k;
            label.backgroundRes = getInstallBgRes();
            label.textColor = getInstallColorRes();
        } else if (downloadModel instanceof SimpleAppModel
                && DownloadHelper.isPatchPending((SimpleAppModel) downloadModel, state)) {
            label.textRes = R.string.u_;
            label.textColor = getInstallColorRes();
            label.backgroundRes = getInstallBgRes();
        } else if (downloadModel instanceof SimpleAppModel
                && DownloadHelper.isDeltaPending((SimpleAppModel) downloadModel, state)) {
            label.textRes = R.string.ub;
            label.textColor = getInstallColorRes();
            label.backgroundRes = getInstallBgRes();
        } else {
            // Each case overrides only the fields it sets; anything else keeps the download-style
            // defaults set at the top.
            switch (state) {
                case DOWNLOADED:
                    String packageName = null;
                    if (downloadModel != null && downloadModel instanceof SimpleAppModel) {
                        packageName = ((SimpleAppModel) downloadModel).packageName;
                    } else if (downloadInfo != null) {
                        packageName = downloadInfo.packageName;
                    }

                    label.textRes = R.string.dm;
                    label.textColor = getInstallColorRes();
                    label.backgroundRes = getInstallBgRes();
                    break;
                case DOWNLOADING:
                    //detail page下载去掉 暂停字样
                    if (buttonMode == ButtonMode.DETAIL_PAGE) {
                        // Reads the live byte counts for the current ticket; with no info both are
                        // 0 and the text shows two zero sizes.
                        DownloadInfo info = DownloadProxy.getInstance().getInfoByTicket(getDownloadTicket());
                        long size = 0;
                        long total = 0;
                        if (info != null) {
                            size = info.getSizeByPercent();

                            total = info.getTotalLength();
                        }
                        label.text = FileSizeFormatter.formatSize(size) + "/" + FileSizeFormatter.formatSize(total);
                        label.useText = true;
                        label.backgroundRes = getPauseBgRes();
                    } else {
                        label.textRes = R.string.mu;
                        label.backgroundRes = getPauseBgRes();
                    }
                    break;
                // Uses the plain update string unless updateStyle is set and UpdateManager has an
                // update model for the package.
                case UPDATE:
                    label.textRes = R.string.dq;
                    label.useText = false;
                    if (updateStyle) {
                        String pacakgeName = null;
                        if (downloadInfo != null) {
                            pacakgeName = downloadInfo.packageName;
                        } else if (downloadModel != null && downloadModel instanceof SimpleAppModel) {
                            pacakgeName = ((SimpleAppModel) downloadModel).packageName;
                        }
                        if (!TextUtils.isEmpty(pacakgeName)) {
                            SimpleAppModel model = UpdateManager.getInstance().getUpdateApp(pacakgeName);
                            if (model != null) {
                                label.useText = true;
                                // With a positive remote size the text shows the local size struck
                                // through next to the remote size; otherwise it shows only the
                                // local size.
                                if (model.remoteSize > 0) {
                                    label.text = buildSizeText(model.remoteSize, model.localSize);
                                } else {
                                    label.text = context.getString(R.string.ds, FileSizeFormatter.formatSizeShort(model.localSize));
                                }
                            }
                        }
                    }
                    label.textColor = getDownloadColorRes();
                    label.backgroundRes = getDownloadBgRes();
                    break;
                // Uses the download-style drawable and color, not the install style, for an
                // installed app.
                case INSTALLED:
                    if (downloadModel != null && downloadModel instanceof SimpleAppModel) {
                        packageName = ((SimpleAppModel) downloadModel).packageName;
                    } else if (downloadInfo != null) {
                        packageName = downloadInfo.packageName;
                    }
                    label.textRes = R.string.dn;
                    label.backgroundRes = getDownloadBgRes();
                    label.textColor = getDownloadColorRes();
                    break;
                // Outside this check, for example with only a DownloadInfo bound, the default
                // label from the top is kept.
                case DOWNLOAD:
                    if (downloadModel != null && downloadModel instanceof SimpleAppModel) {
                        SimpleAppModel model = (SimpleAppModel) downloadModel;
                        // Both flag checks end the case early, so defaultText is only used when
                        // neither flag applies.
                        if (model.isFlag23Set()) {
                            label.textRes = R.string.a2x;
                            label.textColor = getDownloadColorRes();
                            label.backgroundRes = getDownloadBgRes();
                            break;
                        } else if (model.hasFlag8Or9()) {
                            label.textRes = R.string.u_;
                            label.textColor = getInstallColorRes();
                            label.backgroundRes = getInstallBgRes();
                            break;
                        }
                        // In DETAIL_PAGE mode the download label uses the install-style colors and
                        // appends the model's local size.
                        if (buttonMode == ButtonMode.DETAIL_PAGE) {
                            label.text = defaultText
                                    + " (" + FileSizeFormatter.formatSize(((SimpleAppModel) downloadModel).localSize) + ")";
                            label.useText = true;
                            label.textColor = getInstallColorRes();
                            label.backgroundRes = getInstallBgRes();
                        } else {
                            label.text = defaultText;
                            label.useText = true;
                            label.textColor = getDownloadColorRes();
                            label.backgroundRes = getDownloadBgRes();
                        }
                    }
                    break;
                // INSTALLING is the only state drawn with the disabled drawable and color.
                case INSTALLING:
                    label.textRes = R.string.u3;
                    label.backgroundRes = getDisableBgRes();
                    label.textColor = getDisableColorRes();
                    break;
                // Only the text changes; background and color keep the download-style defaults.
                case UNINSTALLING:
                    label.textRes = R.string.aei;
                    break;
                case PAUSED:
                case FAIL:
                    label.textRes = R.string.dk;
                    label.textColor = getDownloadColorRes();
                    label.backgroundRes = getPauseBgRes();
                    break;
                case MERGING:
                    label.textRes = R.string.xq;
                    label.backgroundRes = getMergingBgRes();
                    label.textColor = getMergingColorRes();
                    break;
                // Only the background switches to the pause drawable; the text color stays the
                // download color.
                case QUEUING:
                    label.textRes = R.string.a3x;
                    label.backgroundRes = getPauseBgRes();
                    break;
                case SDKUNSUPPORT:
                    label.textRes = R.string.zd;
                    break;
                // ILLEGAL keeps the default R.string.dp label with download-style colors.
                case ILLEGAL:
                    break;
                default:
                    label.textRes = R.string.dp;
                    break;
            }

            // Not reached by the three model cases above, so subclasses see only labels chosen by
            // state.
            onLabelResolved(label, state);
        }

        return label;
    }

    /**
     * Empty hook; a subclass may change the label fields before they are applied.
     */
    protected void onLabelResolved(ButtonLabel label, DownloadStatus state) {
        ;
    }

    /**
     * The span draws its strikethrough in the gu color resource, looked up again on every draw.
     */
    private Spannable buildSizeText(long remoteSize, long localSize) {
        StrikethroughSpan span = new StrikethroughSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(context.getResources().getColor(R.color.gu));
            }
        };

        String localSizeFormat = FileSizeFormatter.formatSizeShort(localSize);
        String remoteSizeFormat = FileSizeFormatter.formatSizeShort(remoteSize);
        // Both sizes are joined with one space into the single argument of the format string.
        String originText = context.getString(R.string.ds, localSizeFormat + " " + remoteSizeFormat);
        // The span starts at offset 3 and covers the local size plus the following space; a local
        // size text of 6 characters gives endIndex 3 + 6 + 1 = 10.
        int startIndex = 3;
        int endIndex = startIndex + localSizeFormat.length() + 1;
        SpannableString resultString = new SpannableString(originText);
        resultString.setSpan(span, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return resultString;
    }

    /**
     * Skips null text and text equal to what mainText already shows, so repeated redraws do not
     * reset the view's text.
     */
    protected void setDisplayText(CharSequence text) {
        if (text != null && mainText != null && !text.equals(mainText.getText())) {
            mainText.setText(text);
        }
    }

    /**
     * Ignores null or empty text, so the previous text stays.
     */
    public void setText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mainText.setText(text);
        }
    }

    public void setText(int res) {
        mainText.setText(res);
    }

    public void setTextColor(int color) {
        mainText.setTextColor(color);
    }

    public void setIgnoreFileNotExist(boolean ignoreFileNotExist) {
        this.ignoreFileNotExist = ignoreFileNotExist;
    }

    public void setFromDownloadPage(boolean fromDownloadPage) {
        this.fromDownloadPage = fromDownloadPage;
    }

    /**
     * Needs a non-null info, whose ticket is read right away. The status is computed from the
     * ignoreFileNotExist and fromDownloadPage flags as they stand now, and the listener is
     * registered at once rather than on TaskExecutor.
     */
    public void setDownloadInfo(DownloadInfo downloadInfo) {

        this.downloadInfo = downloadInfo;

        // A local record mirrors the one bindModel gets from the resolver, built here straight
        // from the info.
        DownloadRecord record = new DownloadRecord();
        record.filePath = downloadInfo.downloadTicket;
        record.downloadInfo = downloadInfo;
        record.state = DownloadStatusResolver.computeStatus(this.downloadInfo, ignoreFileNotExist, fromDownloadPage);

        updateViews(record.state);
        DownloadStateNotifier.getInstance().addListener(record.filePath, this);

    }


    /**
     * Hooks for model clicks: handleModelClick and handleState call them around and instead of
     * some default download actions.
     */
    public static interface ButtonCallback {

        /**
         * Returning -1 keeps a new DownloadInfo's isUpdate unchanged; any other value is written
         * into isUpdate.
         */
        int getStyleType();

        void onViewClicked(View v);

        void onViewStateClicked(View v, DownloadStatus state);

        /**
         * For DOWNLOAD and UPDATE, handleState calls this instead of starting the download, so an
         * implementation must start it itself.
         */
        void onDownloadInfo(DownloadInfo info);

        void onModelClicked(SimpleAppModel model, View v);

        /**
         * Starts the download in onDownloadInfo and does nothing in the other hooks; with style
         * type -1 it leaves isUpdate alone.
         */
        class DefaultButtonCallback implements ButtonCallback {
            @Override
            public int getStyleType() {
                return -1;
            }

            @Override
            public void onViewClicked(View v) {

            }

            @Override
            public void onViewStateClicked(View v, DownloadStatus state) {

            }

            @Override
            public void onDownloadInfo(DownloadInfo info) {
                DownloadMiddleResolver.getInstance().startDownload(info);
            }

            @Override
            public void onModelClicked(SimpleAppModel model, View v) {

            }
        }
    }

    /**
     * Does nothing for a null model. The status is read before any stale record is deleted, and
     * handleState gets that status together with either the reused or a newly created info.
     */
    public void handleModelClick(SimpleAppModel model, STCommonInfoGC commInfo,
                                 ButtonCallback callback,
                                 DownloadStateNotifier.DownloadStateListener... listeners) {
        LogUtils.logAssistant("DownloadButton<onIconAndBtnClick>");
        if (model != null) {
            DownloadStatus status = DownloadStatusResolver.getAppStatus(model);
            DownloadInfo downloadInfo = DownloadProxy.getInstance().getAppDownloadInfo(model);
            LogUtils.logWithCaller("DownloadButton<onIconAndBtnClick>", "(before)downloadInfo =" + downloadInfo);
            if (downloadInfo != null) {
                // An existing record that is not a no-Wi-Fi booking and needs updating from the
                // model is deleted, so a new one is created below.
                if (!downloadInfo.isNoWifiBooking()) {
                    if (downloadInfo.needsUpdateFrom(model)) {
                        DownloadProxy.getInstance().deleteDownload(downloadInfo.downloadTicket);
                        downloadInfo = null;
                    }
                }
            }
            // BSDIFF_REMOVE
            if (downloadInfo != null) {
                // A patchFormat 4 record of an sll APK that is an app update or self is removed
                // when it is pending or is neither pending nor has its file.
                if (downloadInfo.patchFormat == 4) {
                    if (downloadInfo.isSllApk() && (downloadInfo.isAppUpdateOrSelf())) {
                        if (downloadInfo.isPending() || !downloadInfo.isPendingOrFileExists()) {
                            HashMap<String, String> traceReport = new HashMap<>();
                            traceReport.put("B1", "" + downloadInfo.apkId);
                            traceReport.put("B2", "" + downloadInfo.appId);
                            traceReport.put("B3", "" + downloadInfo.sourceUrl);
                            traceReport.put("B4", "" + downloadInfo.downloadTicket);
                            traceReport.put("B5", "" + downloadInfo.startTime);

                            // Reports the record's apkId, appId, sourceUrl, ticket and start time
                            // in that order before deleting it.
                            BeaconReporter.report("BSDIFF_REMOVE", true,
                                    new String[]{"" + downloadInfo.apkId,
                                            "" + downloadInfo.appId,
                                            "" + downloadInfo.sourceUrl,
                                            "" + downloadInfo.downloadTicket,
                                            "" + downloadInfo.startTime});

                            DownloadProxy.getInstance().deleteDownload(downloadInfo.downloadTicket);
                            downloadInfo = null;
                        }
                    }
                }
            }

            // A new info is built from the resolved model, carries the common info, and gets the
            // given listeners attached through createFromModelWithFlags.
            if (downloadInfo == null) {
                downloadInfo = DownloadInfo.createFromModelWithFlags(resolveAppModel(model), commInfo, listeners);
                if (callback != null && callback.getStyleType() != -1) {
                    downloadInfo.isUpdate = callback.getStyleType();
                }

            } else {
                // A reused record only gets the current common info attached.
                downloadInfo.setCommonInfo(commInfo);
            }
            LogUtils.logWithCaller("DownloadButton<onIconAndBtnClick>", "(after)downloadInfo =" + downloadInfo);
            // The callback hooks run in this order: onViewClicked, then the state action with its
            // own hooks, then onViewStateClicked.
            if (callback != null) {
                callback.onViewClicked(this);
            }

            handleState(model, status, downloadInfo, callback);
            if (callback != null) {
                callback.onViewStateClicked(this, status);
            }
        }
    }


    /**
     * Prefers the UpdateManager's model when the origin has no gift. With no update model, no gift
     * and an installed APK whose versionCode is below the origin's minSdk, local info is copied
     * into the origin, which is then returned.
     */
    private SimpleAppModel resolveAppModel(SimpleAppModel origin) {
        SimpleAppModel model = UpdateManager.getInstance().getUpdateApp(origin.packageName);
        LocalApkInfo lai = ApkResourceManager.getInstance().getApkInfo(origin.packageName);
        if (model != null && (!origin.hasGift)) {
            return model;
        } else if (model == null && (!origin.hasGift) && lai != null
                && lai.versionCode < origin.minSdk) {
            DownloadStatusResolver.copyLocalInfo(lai, origin);
        }
        return origin;
    }

    /**
     * Click path for a button bound only to a DownloadInfo. The status is computed with both flags
     * true, independent of the button's own ignoreFileNotExist and fromDownloadPage fields.
     */
    public void handleInfoClick(DownloadButton v, DownloadInfo downloadInfo) {
        DownloadStatus state = DownloadStatusResolver.computeStatus(downloadInfo, true, true);
        switch (state) {

            case DOWNLOAD:
            case UPDATE:
                DownloadMiddleResolver.getInstance().startDownload(downloadInfo);

                break;
            case DOWNLOADING:
            case QUEUING:
                // Before pausing, a no-Wi-Fi booking is switched to the NORMAL scene and saved.
                if (downloadInfo.isNoWifiBooking()) {
                    downloadInfo.uiType = DownloadScene.NORMAL;
                    DownloadProxy.getInstance().saveInfo(downloadInfo);
                }
                DownloadMiddleResolver.getInstance().pauseDownload(downloadInfo.downloadTicket);

                break;
            case PAUSED:
            case FAIL:
                // For a no-Wi-Fi booking: on Wi-Fi the booking is switched to NORMAL and saved,
                // with no network a toast is shown and nothing resumes, and on any other network
                // it resumes unchanged.
                if (downloadInfo.isNoWifiBooking()) {
                    if (NetworkUtil.getNetworkType() == NetworkType.WIFI) { // WiFi
                        if (NetworkUtil.getNetworkType() == NetworkType.WIFI) {
                            downloadInfo.uiType = DownloadScene.NORMAL;
                            DownloadProxy.getInstance().saveInfo(downloadInfo);
                        }
                    } else if (NetworkUtil.getNetworkType() == NetworkType.NO_NETWORK) { // no Network
                        try {
                            Toast.makeText(Global.getApp(), Global.getApp().getString(R.string.z5), Toast.LENGTH_SHORT).show();
                        } catch (Throwable t) {
                            t.getStackTrace();
                        }
                        return;
                    }
                }
                DownloadMiddleResolver.getInstance().resumeDownload(downloadInfo);

                break;

            case DOWNLOADED:

                // If isPendingOrFileExists is true, the info is saved and the APK installed.
                // Otherwise the retry dialog offers to download again.
                if (downloadInfo != null && downloadInfo.isPendingOrFileExists()) {
                    DownloadProxy.getInstance().saveInfo(downloadInfo);

                    DownloadMiddleResolver.getInstance().installApk(downloadInfo);
                } else {
                    TwoButtonConfig buttonConfig = buildRetryDialog(downloadInfo);
                    if (buttonConfig != null) {
                        DialogHelper.show(buttonConfig);
                    }
                }
                break;
            case INSTALLED:
                // A package with a launch intent is launched. Without one, a package that is not
                // installed gets a reinstall or re-download dialog, while an installed package
                // gets a one-button dialog.
                String packageName = downloadInfo.packageName;
                if (!TextUtils.isEmpty(packageName)) {
                    PackageManager packageManager = Global.getApp().getPackageManager();
                    Intent intent = packageManager.getLaunchIntentForPackage(packageName);
                    if (intent == null) {
                        if (ApkUtil.getInstalledPackageInfo(packageName, 0) == null) {
                            final DownloadInfo info = downloadInfo;
                            // Whether the local file exists is captured once, when the dialog is
                            // built, and decides both the dialog's texts and the action of the
                            // positive button.
                            final boolean localFileExists = info.isLocalFileExists();

                            TwoButtonConfig config = new TwoButtonConfig() {
                                @Override
                                public void onPositiveClick() {
                                    // Without the file, the record is reset to FAIL with no
                                    // response, deleted and started again with the same info
                                    // object.
                                    if (localFileExists) {
                                        DownloadMiddleResolver.getInstance().installApk(info);
                                    } else {
                                        info.response = null;
                                        info.state = DownloadState.FAIL;
                                        DownloadProxy.getInstance().deleteDownload(info.downloadTicket);
                                        DownloadMiddleResolver.getInstance().startDownload(info);
                                        Toast.makeText(context, context.getResources().getString(R.string.l2), Toast.LENGTH_SHORT).show();
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }

                                @Override
                                public void onNegativeClick() {

                                }
                            };

                            config.showTitle = true;
                            config.title = context.getResources().getString(R.string.l6);

                            if (localFileExists) {
                                config.message = context.getResources().getString(R.string.l5);
                                config.positiveText = context.getResources().getString(R.string.la);
                            } else {
                                config.message = context.getResources().getString(R.string.l4);
                                config.positiveText = context.getResources().getString(R.string.l_);
                            }
                            config.negativeText = context.getResources().getString(R.string.l9);

                            DialogHelper.show(config);
                        } else {
                            OneButtonConfig oneButton = new OneButtonConfig() {
                                @Override
                                public void onPositiveClick() {
                                    // Removes the app's download record, passing false as the
                                    // second argument.
                                    DownloadProxy.getInstance().deleteAppDownload(downloadInfo.downloadTicket, false);
                                }

                                @Override
                                public void onCancel() {

                                }

                            };
                            oneButton.title = context.getResources().getString(R.string.ly);
                            oneButton.message = context.getResources().getString(R.string.l3);
                            oneButton.buttonText = context.getResources().getString(R.string.lx);

                            DialogHelper.createOneButtonDialog(oneButton);
                        }
                    } else {
                        // Launching is delegated by package name, even though the method is named
                        // for a ticket.
                        DownloadMiddleResolver.getInstance().launchAppByTicket(packageName);
                    }
                }
                break;
            case SDKUNSUPPORT:
                Toast.makeText(context, R.string.aek, Toast.LENGTH_SHORT).show();
                break;

            // An unresolved status starts the download.
            case ILLEGAL:
                DownloadMiddleResolver.getInstance().startDownload(downloadInfo);

                break;
            case INSTALLING:
                Toast.makeText(context, R.string.ads, Toast.LENGTH_SHORT).show();
                break;
            case UNINSTALLING:
                Toast.makeText(context, R.string.adt, Toast.LENGTH_SHORT).show();
                break;
            default:

                break;
        }
    }

    /**
     * Always returns a config; the positive action resets the info, deletes its record, restarts
     * it with the same object and shows a toast.
     */
    public TwoButtonConfig buildRetryDialog(final DownloadInfo info) {

        TwoButtonConfig buttonConfig = new TwoButtonConfig() {

            @Override
            public void onCancel() {

            }

            @Override
            public void onPositiveClick() {
                // Response and state are cleared before deleting, so the restart begins from a
                // FAIL state without an old response.
                info.response = null;
                info.state = DownloadState.FAIL;
                DownloadProxy.getInstance().deleteDownload(info.downloadTicket);
                DownloadMiddleResolver.getInstance().startDownload(info);
                // The toast is wrapped in a try, so the download restart above is not undone if
                // showing it throws.
                try {
                    Toast.makeText(context, context.getResources().getString(R.string.l2), Toast.LENGTH_SHORT).show();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onNegativeClick() {

            }
        };
        buttonConfig.showTitle = true;
        buttonConfig.title = context.getResources().getString(R.string.lb);
        buttonConfig.message = context.getResources().getString(R.string.l8);
        buttonConfig.negativeText = context.getResources().getString(R.string.l9);
        buttonConfig.positiveText = context.getResources().getString(R.string.l_);

        return buttonConfig;
    }

    /**
     * Performs the action for the status found before the click. Unlike handleInfoClick, it hands
     * DOWNLOAD and UPDATE to the callback and the INSTALLED case to onInstalled.
     */
    public void handleState(SimpleAppModel model, DownloadStatus status,
                            DownloadInfo downloadInfo, ButtonCallback callback) {
        switch (status) {
            case DOWNLOAD:
            case UPDATE:
                // With a callback, the download starts only through callback.onDownloadInfo,
                // followed by onModelClicked.
                if (callback == null) {
                    DownloadMiddleResolver.getInstance().startDownload(downloadInfo);
                } else {
                    callback.onDownloadInfo(downloadInfo);
                    callback.onModelClicked(model, this);
                }
                // Step 2 is reported to the hook for both download and update, whether or not a
                // callback started it.
                onInstallStep(downloadInfo, 2);
                break;

            case DOWNLOADING:
            case QUEUING:
                // Before pausing, a no-Wi-Fi booking is switched to the NORMAL scene and saved.
                if (downloadInfo.isNoWifiBooking()) {
                    downloadInfo.uiType = DownloadScene.NORMAL;
                    DownloadProxy.getInstance().saveInfo(downloadInfo);
                }
                DownloadMiddleResolver.getInstance().pauseDownload(downloadInfo.downloadTicket);

                break;
            case PAUSED:
            case FAIL:
                // The callback is told before the network check, so it runs even when the
                // no-network branch returns without resuming.
                if (callback != null) {
                    callback.onModelClicked(model, this);
                }
                // For a no-Wi-Fi booking: on Wi-Fi it is switched to NORMAL and saved, with no
                // network a toast is shown and nothing resumes, and on other networks it resumes
                // unchanged.
                if (downloadInfo.isNoWifiBooking()) {
                    if (NetworkUtil.getNetworkType() == NetworkType.WIFI) { // WiFi
                        if (NetworkUtil.getNetworkType() == NetworkType.WIFI) {
                            downloadInfo.uiType = DownloadScene.NORMAL;
                            DownloadProxy.getInstance().saveInfo(downloadInfo);
                        }
                    } else if (NetworkUtil.getNetworkType() == NetworkType.NO_NETWORK) { // no Network
                        try {
                            Toast.makeText(context, context.getString(R.string.z5), Toast.LENGTH_SHORT).show();
                        } catch (Throwable t) {
                            t.getStackTrace();
                        }
                        return;
                    }
                }
                DownloadMiddleResolver.getInstance().resumeDownload(downloadInfo);

                break;

            case DOWNLOADED:
                String packageName;
                // Installs first and saves afterwards, the reverse order from handleInfoClick;
                // without a pending record or file the retry dialog is shown.
                if (downloadInfo != null && downloadInfo.isPendingOrFileExists()) {
                    DownloadMiddleResolver.getInstance().installApk(downloadInfo);
                    DownloadProxy.getInstance().saveInfo(downloadInfo);
                } else {
                    TwoButtonConfig buttonConfig = buildRetryDialog(downloadInfo);
                    if (buttonConfig != null) {
                        DialogHelper.show(buttonConfig);
                    }
                }
                break;
            case INSTALLED:
                packageName = null;
                if (downloadModel != null && downloadModel instanceof SimpleAppModel) {
                    packageName = ((SimpleAppModel) downloadModel).packageName;
                }
                // The launch is delegated to the overridable onInstalled, followed by step 1 for
                // the hook.
                onInstalled(downloadInfo);
                onInstallStep(downloadInfo, 1);
                break;
            case SDKUNSUPPORT:
                Toast.makeText(context, R.string.aek, Toast.LENGTH_SHORT).show();
                break;

            // ILLEGAL starts the download even when a callback is given, and only then notifies
            // it.
            case ILLEGAL:
                DownloadMiddleResolver.getInstance().startDownload(downloadInfo);

                if (callback != null) {
                    callback.onModelClicked(model, this);
                }
                break;
            case INSTALLING:
                Toast.makeText(context, R.string.ads, Toast.LENGTH_SHORT).show();
                break;
            case UNINSTALLING:
                Toast.makeText(context, R.string.adt, Toast.LENGTH_SHORT).show();
                break;
            default:

                break;
        }
    }

    /**
     * Empty hook; receives step 2 after a download or update click and step 1 after an
     * installed-app click.
     */
    protected void onInstallStep(DownloadInfo info, int step) {

    }

    /**
     * Default action for an installed app; subclasses may replace the launch.
     */
    protected void onInstalled(DownloadInfo downloadInfo) {
        DownloadMiddleResolver.getInstance().launchInstalledApp(downloadInfo);
    }

    public void setGameRegisterStyle(boolean gameRegisterStyle) {
        this.gameRegisterStyle = gameRegisterStyle;
    }

    /**
     * HILIGHT_DEFAULT has its own drawable here; every other non-SPECIAL mode uses the default
     * pair chosen by altStyle.
     */
    protected int getDownloadBgRes() {
        int res;
        switch (buttonMode) {
            case SPECIAL:
                res = R.drawable.d4;
                break;
            case HILIGHT_DEFAULT:
                res = R.drawable.cu;
                break;
            default:
                res = altStyle ? R.drawable.cs : R.drawable.cr;
                break;
        }
        return res;
    }

    /**
     * Unlike the download background, HILIGHT_DEFAULT falls into the default branch here.
     */
    public int getPauseBgRes() {
        int res;
        switch (buttonMode) {
            case SPECIAL:
                res = R.drawable.d4;
                break;
            default:
                res = altStyle ? R.drawable.cs : R.drawable.cr;
                break;
        }
        return res;
    }

    /**
     * Only SPECIAL has its own install drawable; other modes use the pair chosen by altStyle.
     */
    public int getInstallBgRes() {
        int res;
        switch (buttonMode) {
            case SPECIAL:
                res = R.drawable.d6;
                break;
            default:
                res = altStyle ? R.drawable.cz : R.drawable.cy;
                break;
        }
        return res;
    }

    /**
     * Same default pair as the download and pause getters, with a SPECIAL drawable of its own.
     */
    protected int getOpenBgRes() {
        int res;
        switch (buttonMode) {
            case SPECIAL:
                res = R.drawable.d5;
                break;
            default:
                res = altStyle ? R.drawable.cs : R.drawable.cr;
                break;
        }
        return res;
    }

    public int getDisableBgRes() {
        return R.drawable.ct;
    }

    public int getMergingBgRes() {
        return R.drawable.d0;
    }

    /**
     * SPECIAL and HILIGHT_DEFAULT share the oc color; all other modes use gu.
     */
    protected int getDownloadColorRes() {
        int res;
        switch (buttonMode) {
            case SPECIAL:
            case HILIGHT_DEFAULT:
                res = R.color.oc;
                break;
            default:
                res = R.color.gu;
                break;
        }
        return res;
    }

    /**
     * Only SPECIAL switches to oc; other modes, HILIGHT_DEFAULT included, use gt.
     */
    public int getInstallColorRes() {
        int res;
        switch (buttonMode) {
            case SPECIAL:
                res = R.color.oc;
                break;
            default:
                res = R.color.gt;
                break;
        }
        return res;
    }

    protected int getOpenColorRes() {
        int res;
        switch (buttonMode) {
            case SPECIAL:
                res = R.color.oc;
                break;
            default:
                res = R.color.gu;
                break;
        }
        return res;
    }

    public int getDisableColorRes() {
        return R.color.o6;
    }

    public int getMergingColorRes() {
        return R.color.o9;
    }

    /**
     * Maps a status to the click sequence code; states not listed, including null-free FAIL,
     * QUEUING and MERGING, give -1.
     */
    private int getDownloadProgressCode(DownloadStatus status) {
        int code = -1;
        switch (status) {
            case DOWNLOAD:
                code = 900;
                break;
            case UPDATE:
                code = 905;
                break;
            case DOWNLOADED:
                code = 305;
                break;
            case DOWNLOADING:
                code = 202;
                break;

            case PAUSED: {
                // PAUSED is split by comparing the progress text's current display text with a
                // fixed literal, so it depends on what updateProgress last wrote there.
                if (progressText.displayText.equals("等Wi-Fi")) {
                    code = 800;
                } else {
                    code = 400;
                }
                break;
            }
            case INSTALLED:
                code = 500;
                break;
            default:
                break;
        }
        return code;
    }

}

/*
 * Shows the download-center entry button: a clickable layout whose icon, pending-count badge and
 * red dot reflect the APK download list. registerEvents subscribes the view to a set of
 * MessageCenter ids, and handleMessage sends some of them to refreshState. refreshState recounts
 * tasks and may start a timed ViewSwitcher flip that reveals either the count or the red-dot icon.
 * A click opens the download manager page, clears the red dot and stores the current downloading
 * and downloaded id lists through saveHistory. checkDownloadUpdate and hasUnreadDownloads later
 * compare the live lists with those stored strings to set or clear the persisted red-dot flag.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nbc.appstore.R;
import com.tencent.appstore.applink.AppLinkUtils;
import com.tencent.appstore.manager.reddot.RedDotManager;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.download.DownloadStatusResolver;
import com.tencent.basemodule.download.DownloadStatuses;
import com.tencent.basemodule.download.SimpleDownloadInfo;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.message.MessageCenter;
import com.tencent.basemodule.message.handler.MessageHandler;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.TaskExecutor;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;

import java.util.Iterator;
import java.util.List;

public class DownloadCenterButton extends RelativeLayout implements MessageHandler {
    /**
     * Badge text holding the pending count; it is written only when refreshState runs with isOnTop
     * true.
     */
    public TextView countText;
    /**
     * Small dot whose visibility follows RedDotManager.showRedDot on each refresh; a click hides
     * it.
     */
    public View redDotView;
    /**
     * Alternates between its children; startFlipAnimation steps it four times per flip.
     */
    public ViewSwitcher textSwitcher;
    public Context context;
    private TXImageView redDotIcon;

    /**
     * True while a flip sequence runs; refreshState starts no new flip until the 3.6 s reset
     * clears it.
     */
    public boolean isFlipping = false;
    public String slotId = "-1";
    /**
     * Rebuilt from zero by every refreshState call; a DOWNLOADING or QUEUING task counts in both
     * downloadingCount and pendingCount, so pendingCount is never below downloadingCount.
     */
    public int downloadingCount;
    public int pendingCount;
    public int downloadedCount;

    public TXImageView iconView = null;

    /**
     * Static, so every instance shares it. Each refreshState stores RedDotManager's downloading
     * count here, and a flip to the red-dot icon starts only when the new count is larger: 2 then
     * 3 flips, while 3 again does not.
     */
    private static int lastPendingCount = 0;

    /**
     * Sent as key_source_scene in the link opened on click; setSourceScene replaces it.
     */
    private int sourceScene = 6001;

    public DownloadCenterButton(Context context) {
        super(context);
        init(context);
    }

    public DownloadCenterButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    /**
     * Inflates the layout into this view, looks up the children by id and installs the click
     * behaviour; the persisted red-dot flag is read last into redDotShowed.
     */
    public void init(Context context) {
        this.context = context;
        // 加载布局文件
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.ei, this, true);

        // 初始化红点
        redDotView = findViewById(R.id.r8);
        // Drawable setup is wrapped so that any failure only leaves the dot with its layout
        // background and does not stop the rest of init.
        try {
            RoundRectShapeDrawable mRoundRectShape3 = new RoundRectShapeDrawable(context);
            mRoundRectShape3.setCornerRadius(3.0F);
            mRoundRectShape3.setColor2(Color.parseColor("#ffff5c46"));
            redDotView.setBackgroundDrawable(mRoundRectShape3);
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // 初始化角标
        countText = (TextView) findViewById(R.id.r5);
        // 初始化textSwitcher
        textSwitcher = (ViewSwitcher)findViewById(R.id.r3);
        // 初始化iconView
        iconView = (TXImageView) findViewById(R.id.r4);
        // 初始化redDotIcon
        redDotIcon = (TXImageView) findViewById(R.id.r6);

        // 处理跳转事件
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the download manager page with jump_page 0 and the current sourceScene;
                // module and slot are always sent as 0.
                String pageLink = AppLinkUtils.buildAppLink(
                        "download_manager",
                        new AppLinkUtils.QueryParam("jump_page", String.valueOf(0)),
                        new AppLinkUtils.QueryParam("key_source_scene", String.valueOf(sourceScene)),
                        new AppLinkUtils.QueryParam("key_source_module", "0"),
                        new AppLinkUtils.QueryParam("key_source_slot", "0"));
                AppLinkUtils.openLink(context, pageLink, null);
                // RedDotManager is told about the click only if the dot was actually showing when
                // tapped.
                if (redDotView.getVisibility() == View.VISIBLE) {
                    RedDotManager.getInstance().onRedDotClicked();
                }
                redDotView.setVisibility(View.GONE);
                redDotShowed = false;
                // 点击过立即保存到业务历史记录
                saveHistory();
                // The persisted flag is cleared asynchronously; redDotShowed already holds false
                // for this instance.
                Settings.get().setAsync("key_download_center_red_dot", false);
            }
        });
        // Starts from the persisted flag, so hasUnreadDownloads sees a dot that was raised before
        // this view was created.
        redDotShowed = Settings.get().getBoolean("key_download_center_red_dot", false);
    }

    // 拦截触摸事件
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true routes every touch to this layout, so child views never receive touches
        // and a tap anywhere fires the click listener set in init.
        return true;
    }

    /**
     * Refreshes once before registering, so the counts are current before any message arrives.
     * unregisterEvents removes the same ids.
     */
    public void registerEvents() {
        refreshState(false);
        MessageCenter.getInstance().register(1001, this);
        MessageCenter.getInstance().register(1002, this);
        MessageCenter.getInstance().register(1003, this);
        MessageCenter.getInstance().register(1004, this);
        MessageCenter.getInstance().register(1005, this);
        MessageCenter.getInstance().register(1006, this);
        MessageCenter.getInstance().register(1007, this);
        MessageCenter.getInstance().register(1008, this);
        MessageCenter.getInstance().register(1009, this);
        MessageCenter.getInstance().register(1010, this);
        MessageCenter.getInstance().register(1015, this);
        MessageCenter.getInstance().register(1021, this);
        MessageCenter.getInstance().register(1154, this);
        MessageCenter.getInstance().register(1155, this);
        MessageCenter.getInstance().register(1156, this);
        MessageCenter.getInstance().register(1157, this);
        MessageCenter.getInstance().register(1158, this);
        MessageCenter.getInstance().register(1159, this);
        MessageCenter.getInstance().register(1160, this);
        MessageCenter.getInstance().register(1161, this);
        MessageCenter.getInstance().register(1171, this);
        MessageCenter.getInstance().register(1172, this);
        MessageCenter.getInstance().register(1162, this);
        MessageCenter.getInstance().register(1163, this);
        MessageCenter.getInstance().register(1164, this);
        MessageCenter.getInstance().register(1165, this);
        MessageCenter.getInstance().register(1166, this);
        MessageCenter.getInstance().register(1167, this);
        MessageCenter.getInstance().register(1168, this);
        MessageCenter.getInstance().register(1169, this);
        MessageCenter.getInstance().register(1170, this);
        MessageCenter.getInstance().register(1011, this);
        MessageCenter.getInstance().register(1022, this);
    }

    /**
     * Recounts APK tasks from DownloadProxy, syncs the red dot with RedDotManager and may start a
     * flip. Passing isOnTop true allows the count-badge flip; among the callers here only message
     * 1015 passes true.
     */
    public void refreshState(boolean isOnTop) {
        List<DownloadInfo> infos = DownloadProxy.getInstance().getInfosByTypeFiltered(SimpleDownloadInfo.FileType.APK, true);
        downloadedCount = 0;
        downloadingCount = 0;
        pendingCount = 0;
        if (infos != null) {
            for (Iterator<DownloadInfo> iterator = infos.iterator(); iterator.hasNext();) {
                DownloadInfo info = iterator.next();
                // Statuses not listed below add to no count, and a null list leaves all three
                // counts at zero.
                DownloadStatuses.DownloadStatus status = DownloadStatusResolver.computeStatus(info, true, true);
                switch (status) {
                    case DOWNLOADING:
                    case QUEUING:
                        downloadingCount++;
                        pendingCount++;
                        break;
                    case FAIL:
                    case ILLEGAL:
                    case PAUSED:
                        pendingCount++;
                        break;
                    case DOWNLOADED:
                        if (info != null)
                            downloadedCount++;
                        break;
                    default:
                        break;
                }
            }
        }
        if (RedDotManager.getInstance().showRedDot()) {
            redDotView.setVisibility(View.VISIBLE);
        } else {
            redDotView.setVisibility(View.GONE);
        }

        // RedDotManager's downloading count; it is compared with the previous call's value to
        // decide on the red-dot flip.
        int weight = RedDotManager.getInstance().getDownloadingCount();

        if (isOnTop) {
            // Badge capped at two digits: 42 shows "42", 150 shows "99". With pendingCount 0 the
            // previous text stays.
            if (pendingCount > 0) {
                if (pendingCount < 100) {
                    countText.setText(pendingCount + "");
                } else {
                    countText.setText("99");
                }
            }
        }

        // 判断当前动画是否在执行
        if (!isFlipping) {
            // The count flip takes priority; the red-dot flip is considered only when no count
            // flip applies. Both set the same icon and make exactly one of redDotIcon or countText
            // visible.
            if (isOnTop && pendingCount > 0) {    // 执行文本替换动画
                iconView.setImageResource(R.drawable.gp);
                redDotIcon.setVisibility(INVISIBLE);
                countText.setVisibility(VISIBLE);
                isFlipping = true;
                startFlipAnimation();
            } else if (weight > lastPendingCount) {   // 执行红点替换动作
                iconView.setImageResource(R.drawable.gp);
                redDotIcon.setVisibility(VISIBLE);
                countText.setVisibility(INVISIBLE);
                isFlipping = true;
                startFlipAnimation();
            }
        }

        // Stored even when a flip was skipped because one was already running, so a rise that
        // happens during a flip does not trigger a flip later.
        lastPendingCount = weight;
    }

    // flipper执行逻辑
    private void startFlipAnimation() {
        // Four showNext calls run at 0, 1, 2 and 3 s. A ViewSwitcher holds at most two children
        // and showNext wraps around, so the sequence ends on the child it started from.
        textSwitcher.showNext();
        textSwitcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                textSwitcher.showNext();
            }
        }, 1000L);
        textSwitcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                textSwitcher.showNext();
            }
        }, 2000L);
        textSwitcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                textSwitcher.showNext();
            }
        }, 3000L);
        // 3.6秒后执行图标复位
        textSwitcher.postDelayed(new Runnable() {
            @Override
            public void run() {
                // This reset at 3.6 s comes after the last step at 3 s; clearing isFlipping lets
                // refreshState start a new flip again.
                isFlipping = false;
                iconView.setImageResource(R.drawable.go);
            }
        }, 3600L);
    }

    public void unregisterEvents() {
        MessageCenter.getInstance().unregister(1001, this);
        MessageCenter.getInstance().unregister(1002, this);
        MessageCenter.getInstance().unregister(1003, this);
        MessageCenter.getInstance().unregister(1004, this);
        MessageCenter.getInstance().unregister(1005, this);
        MessageCenter.getInstance().unregister(1006, this);
        MessageCenter.getInstance().unregister(1007, this);
        MessageCenter.getInstance().unregister(1008, this);
        MessageCenter.getInstance().unregister(1009, this);
        MessageCenter.getInstance().unregister(1010, this);
        MessageCenter.getInstance().unregister(1011, this);
        MessageCenter.getInstance().unregister(1015, this);
        MessageCenter.getInstance().unregister(1021, this);
        MessageCenter.getInstance().unregister(1022, this);
        MessageCenter.getInstance().unregister(1154, this);
        MessageCenter.getInstance().unregister(1155, this);
        MessageCenter.getInstance().unregister(1156, this);
        MessageCenter.getInstance().unregister(1157, this);
        MessageCenter.getInstance().unregister(1158, this);
        MessageCenter.getInstance().unregister(1159, this);
        MessageCenter.getInstance().unregister(1160, this);
        MessageCenter.getInstance().unregister(1161, this);
        MessageCenter.getInstance().unregister(1171, this);
        MessageCenter.getInstance().unregister(1172, this);
        MessageCenter.getInstance().unregister(1162, this);
        MessageCenter.getInstance().unregister(1163, this);
        MessageCenter.getInstance().unregister(1164, this);
        MessageCenter.getInstance().unregister(1165, this);
        MessageCenter.getInstance().unregister(1166, this);
        MessageCenter.getInstance().unregister(1167, this);
        MessageCenter.getInstance().unregister(1168, this);
        MessageCenter.getInstance().unregister(1169, this);
        MessageCenter.getInstance().unregister(1170, this);
    }

    @Override
    public void handleMessage(Message msg) {
        // Only these ids act; every other registered id is ignored here.
        switch (msg.what) {
            case 1002:
                refreshState(false);
                break;
            case 1005:
                refreshState(false);
                break;
            case 1006:
                // msg.obj is read as the download ticket. The flag is set and the view refreshed
                // only for NORMAL-scene downloads or no-Wi-Fi bookings; other scenes change
                // nothing.
                DownloadInfo info = DownloadProxy.getInstance().getInfoByTicket(msg.obj.toString());
                if (info != null) {
                    if (info.uiType == SimpleDownloadInfo.DownloadScene.NORMAL || info.isNoWifiBooking()) {
                        Settings.get().setAsync("key_download_center_red_dot", true);
                        refreshState(false);
                    }
                }
                break;
            case 1007:
                refreshState(false);
                break;
            case 1015:
                // The only message case that passes isOnTop true, which allows the count-badge
                // flip.
                refreshState(true);
                break;
            case 1009:
                // The flag is cleared only when hasUnreadDownloads reports true. History is then
                // saved so the current lists become the new baseline.
                if (hasUnreadDownloads()) {
                    Settings.get().setAsync("key_download_center_red_dot", false);   // clear red dot flag
                }
                saveHistory();
                refreshState(false);
                break;
            case 1022:
                refreshState(false);
                break;
            case 1011:
                // Same flag check as 1009, but without saving history or refreshing the view.
                if (hasUnreadDownloads()) {
                    Settings.get().setAsync("key_download_center_red_dot", false);   // clear red dot flag
                }
                break;
        }
    }

    public void onCountChanged(int oldValue, int newValue) {
        if (iconView != null) {
        }
    }

    // 保存业务历史
    public void saveHistory() {
        // Both lists are joined into id strings and stored asynchronously; checkDownloadUpdate and
        // hasUnreadDownloads read them back and split them on ';'.
        String downloadingHistory = DownloadProxy.getInstance().joinIds(DownloadProxy.getInstance().getPausableTasks(true));
        String downloadedHistory = DownloadProxy.getInstance().joinIds(DownloadProxy.getInstance().getSucceededNotFlagged());
        LogUtils.logInfo("DownloadCenterButton", "<updateDownloadHistorySet>downloadingHistory = " +
                downloadingHistory + "downloadedHistory = " + downloadedHistory);
        Settings.get().setAsync("key_downloaded_history_set", downloadedHistory);
        Settings.get().setAsync("key_downloading_history_set", downloadingHistory);
    }

    // 检查更新
    public void checkDownloadUpdate() {

        // A missing stored history reads as an empty string.
        String downloadingHistory = Settings.get().getString("key_downloading_history_set", "");
        String downloadedHistory = Settings.get().getString("key_downloaded_history_set", "");
        String downloadingSet = DownloadProxy.getInstance().joinIds(DownloadProxy.getInstance().getPausableTasks(true));
        String downloadedSet = DownloadProxy.getInstance().joinIds(DownloadProxy.getInstance().getSucceededNotFlagged());
        LogUtils.logInfo("DownloadCenterButton", "<checkDownloadUpdate>downloadingHistory = " +
                downloadingHistory + "downloadedHistory = " + downloadedHistory);
        LogUtils.logInfo("DownloadCenterButton", "<checkDownloadUpdate>downloadingSet = " +
                downloadingSet + "downloadedSet = " + downloadedSet);
        // 本地没有数据
        if (TextUtils.isEmpty(downloadedSet) && TextUtils.isEmpty(downloadingSet)) {
            // With no live tasks there is nothing to compare, so the flag is left as it is.
            return;
        }
        // 前后有改变
        if (!downloadingHistory.equals(downloadingSet) || !downloadedHistory.equals(downloadedSet)) {
            // Sets the flag when either live list holds an id absent from its stored history. For
            // example, stored "a;b" against live "a;c" sets it because c is new, while live "a"
            // alone does not. This method never clears the flag.
            if (hasNewHistory(downloadingHistory, downloadingSet) || hasNewHistory(downloadedHistory, downloadedSet))
                Settings.get().setAsync("key_download_center_red_dot", true);
        }

    }

    // 没有新的下载完成记录且红点未显示时返回true
    public boolean hasUnreadDownloads() {
        // 业务历史里是否存在未记录的任务
        String downloadedHistory = Settings.get().getString("key_downloaded_history_set", "");
        // Only finished downloads are compared here; the downloading lists play no part.
        String downloadedSet = DownloadProxy.getInstance().joinIds(DownloadProxy.getInstance().getSucceededNotFlagged());
        // 本地有数据或红点已显示
        if (!TextUtils.isEmpty(downloadedSet) || redDotShowed) {
            // 是否存在新的成功下载任务
            boolean existDt = false;
            if (!TextUtils.isEmpty(downloadedSet)) {
                // Each live id is looked up with String.contains on the stored string, and the
                // first one not found marks a new finished download.
                String[] infos = downloadedSet.split(";");
                for (String str : infos) {
                    // 新的id是否存在于成功下载历史中
                    if (!downloadedHistory.contains(str)) {
                        existDt = true;
                        break;
                    }
                }
            }
            // For example, with live "a;b", stored "a" and no dot flagged, b is missing, so the
            // method returns false; with stored "a;b" it returns true.
            if (redDotShowed || existDt) {
                return false;
            } else
                return true;
        }
        return true;
    }

    /**
     * Reports whether oldSetHistory holds a ';'-separated entry not found in lastHistory.
     */
    public boolean hasNewHistory(String lastHistory, String oldSetHistory) {
        // 新集合中存在历史中没有的记录时返回true
        if (TextUtils.isEmpty(lastHistory) && oldSetHistory == null)
            return false;
        // An empty history with any non-null set, even an empty one, counts as new.
        if (TextUtils.isEmpty(lastHistory))
            return true;
        // A null set yields no entries, so the loop finds nothing and the method returns false.
        String[] dpInfos = oldSetHistory == null ? new String[0] : oldSetHistory.split(";");
        for (String dpInfo : dpInfos) {
            if (!lastHistory.contains(dpInfo))
                return true;
        }
        return false;
    }

    // 延迟刷新
    public void delayedRefresh() {
        // Skipped when the red-dot view was not found. Otherwise it waits 1 s on the view's queue,
        // refreshes, and schedules checkDownloadUpdate 250 ms later on TaskExecutor, so the check
        // runs after this refresh.
        if (redDotView != null) {
            redDotView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    TaskExecutor.getInstance().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkDownloadUpdate();
                        }
                    }, 250L);

                    refreshState(false);
                }
            }, 1000L);
        }
    }

    public void setSourceScene(int source) {
        sourceScene = source;
    }

    /**
     * Loaded from the persisted flag in init and cleared on click; hasUnreadDownloads returns
     * false while it is true.
     */
    public boolean redDotShowed;

}

/*
 * Shows download tasks in one RecyclerView: pausable tasks first, then completed ones, which
 * loadData joins into allItems. loadData must run before the list is drawn, because
 * getItemViewType and onBindViewHolder read downloadingList and downloadedList. The view type
 * marks the first row of each section, so that card shows a header hint with its section's count;
 * every row uses the same DownloadManagerCardItem view. Section exposures are sent on each
 * loadData, and item exposures once per package-and-version key per adapter. The built item info
 * is handed to the card for its later click reports.
 */
package com.tencent.appstore.adapter.download;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.basemodule.download.DownloadInfo;
import com.tencent.basemodule.download.DownloadProxy;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.util.SystemUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DownloadListAdapter extends RecyclerView.Adapter {

    /**
     * Called at the end of each loadData with whether the combined list is empty.
     */
    public interface EmptyStateListener {
        void onEmptyChanged(boolean isEmpty);
    }

    private BaseActivity activity;

    private EmptyStateListener listener;

    private List<DownloadInfo> downloadingList;
    private List<DownloadInfo> downloadedList;

    /**
     * Downloading tasks followed by downloaded ones. An index below downloadingList.size() is a
     * downloading task.
     */
    private List<DownloadInfo> allItems = new ArrayList<>();

    /**
     * Item exposure keys already reported. loadData does not clear these, so reloading does not
     * report the same app and version again.
     */
    private List<String> exposedKeys = new ArrayList<>();

    /**
     * Sorts by startTime ascending, so the oldest started task comes first.
     */
    private Comparator<DownloadInfo> timeComparator = new Comparator<DownloadInfo>() {
        @Override
        public int compare(DownloadInfo lhs, DownloadInfo rhs) {
            if (lhs.startTime > rhs.startTime) {
                return 1;
            } else if (lhs.startTime < rhs.startTime) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * Compares endTime, not size, in descending order, so the most recently finished task comes
     * first.
     */
    private Comparator<DownloadInfo> sizeComparator = new Comparator<DownloadInfo>() {
        @Override
        public int compare(DownloadInfo lhs, DownloadInfo rhs) {
            if (lhs.endTime < rhs.endTime) {
                return 1;
            } else if (lhs.endTime > rhs.endTime) {
                return -1;
            }
            return 0;
        }
    };

    public DownloadListAdapter(BaseActivity activity) {
        this.activity = activity;
    }

    public void setListener(EmptyStateListener listener) {
        this.listener = listener;
    }

    public void loadData() {
        LogUtils.logWithCaller("DownloadProxy<getDownloadSuccAppInfoList>", "initData start ");
        downloadingList = DownloadProxy.getInstance().getPausableTasks(true);
        Collections.sort(downloadingList, timeComparator);

        downloadedList = DownloadProxy.getInstance().getSucceededApkInfos();
        Collections.sort(downloadedList, sizeComparator);

        // The list is cleared first so repeated loads do not duplicate entries.
        allItems.clear();

        if (!SystemUtils.isEmpty(downloadingList)) {
            allItems.addAll(downloadingList);
            // A section exposure is sent only when that section has items.
            reportSection(1);
            LogUtils.logWithCaller("DownloadProxy<getDownloadSuccAppInfoList>", "mAllDownloadGames add " + downloadingList.size() + " downloading task");
        }

        if (!SystemUtils.isEmpty(downloadedList)) {
            allItems.addAll(downloadedList);
            reportSection(2);
            LogUtils.logWithCaller("DownloadProxy<getDownloadSuccAppInfoList>", "mAllDownloadGames add " + downloadedList.size() + " downloaded task");
        }

        // The listener is optional and is only told about emptiness when it is set.
        if (listener != null) {
            listener.onEmptyChanged(allItems.isEmpty());
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks the first downloading row, type 2 the first downloaded row, and 0 any other
        // row. With 3 downloading and 2 downloaded tasks, position 0 is type 1, position 3 is type
        // 2, and positions 1, 2 and 4 are type 0. With no downloading tasks, position 0 of the
        // downloaded list is type 2.
        int type = 0;

        if (position == 0 && !SystemUtils.isEmpty(downloadingList)) {
            type = 1;
        } else if (!SystemUtils.isEmpty(downloadedList)) {
            if (SystemUtils.isEmpty(downloadingList) && position == 0
                    || (!SystemUtils.isEmpty(downloadingList) && position == downloadingList.size())) {
                type = 2;
            }
        }

        return type;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every view type gets the same card view. The type only decides in onBindViewHolder
        // whether a hint is shown.
        DownloadManagerCardItem item = new DownloadManagerCardItem(activity);

        DownloadViewHolder viewHolder = new DownloadViewHolder(item);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int type = getItemViewType(position);
        DownloadInfo info = allItems.get(position);

        DownloadViewHolder viewHolder = (DownloadViewHolder) holder;

        if (type == 0) {
            // The hint is hidden explicitly, because a recycled card may still show one from a
            // header row.
            viewHolder.itemView.hideHint();
        } else if (type == 1) {
            viewHolder.itemView.showHint(activity.getString(R.string.m8, "" + downloadingList.size()));
        } else if (type == 2) {
            viewHolder.itemView.showHint(activity.getString(R.string.m7, "" + downloadedList.size()));
        }
        viewHolder.itemView.updateInfo(info);

        STCommonInfoGC exposureInfo = new STInfoExposure();
        exposureInfo.logType = activity.getSourceScene();
        exposureInfo.pageType = activity.getSourceModule();
        exposureInfo.pageId = activity.getSourceSlot();
        exposureInfo.moduleId = 600601;

        // The slot is 1-based within its section. With 3 downloading tasks, position 4 becomes
        // subType 2, subId 2, and position 1 becomes subType 1, subId 2.
        if (position >= downloadingList.size()) {
            exposureInfo.subType = 2;
            exposureInfo.subId = position - downloadingList.size() + 1;
        } else {
            exposureInfo.subType = 1;
            exposureInfo.subId = position + 1;
        }
        exposureInfo.appModel = info.commonInfo.appModel;
        exposureInfo.seq = 101;

        // The key is package name plus versionCode as text, so the same app version is exposed
        // only once, even if it appears again.
        String simpleSTKey = "" + info.packageName2 + info.versionCode;
        if (!exposedKeys.contains(simpleSTKey)) {
            StatReporter.reportCommon(exposureInfo);
            exposedKeys.add(simpleSTKey);
        }
        // 绑定数据的时候把st信息传入，在点击删除按钮时使用
        viewHolder.itemView.setSTInfo(exposureInfo);
    }

    @Override
    public int getItemCount() {
        return allItems != null ? allItems.size() : 0;
    }

    private void reportSection(int section) {
        // A section-level exposure uses the section as subType and 0 as the slot, under the same
        // module 600601 as the item exposures.
        STCommonInfoGC sec = StInfoFactory.newExposure(activity.getSourceScene(), activity.getSourceModule(),
                activity.getSourceSlot(), 600601, section, 0, 100, null, null, null);
        StatReporter.reportCommon(sec);
    }

    /**
     * Keeps the card under its own type so onBindViewHolder can call its methods without casting.
     */
    private class DownloadViewHolder extends RecyclerView.ViewHolder {

        DownloadManagerCardItem itemView;

        public DownloadViewHolder(View itemView) {
            super(itemView);
            this.itemView = (DownloadManagerCardItem) itemView;
        }
    }
}

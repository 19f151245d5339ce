/*
 * Reports an exposure statistic the first time a RecyclerView binds each distinct item, and
 * remembers the item so later rebinds do not report it again. Subclasses supply the dedupe key and
 * the STInfoExposure payload, and may override shouldExpose and onExposed. The remembered keys
 * live in an in-memory list that clearExposed empties so items can be reported again.
 */
package com.tencent.basemodule.viewcomponent.recycler;

import android.support.v7.widget.RecyclerView;

import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;

import java.util.ArrayList;
import java.util.List;

public abstract class ExposureAdapter<T> extends RecyclerView.Adapter {

    /**
     * Keys are compared with equals through List.contains, which scans linearly, so each check
     * costs more as more items are exposed.
     */
    private List<T> exposedItems = new ArrayList<T>();

    /**
     * Subclasses overriding onBindViewHolder must call super to keep reporting.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The key is recorded only after reportCommon and onExposed return, so if either throws,
        // the item is reported again on its next bind.
        if (shouldExpose(holder, position) && !isExposed(holder, position)) {
            STInfoExposure info = createExposureInfo(holder, position);
            StatReporter.reportCommon(info);
            onExposed(holder, position);
            // Two positions with equal keys count as one item, so only the first one bound is
            // reported.
            exposedItems.add(getExposureKey(holder, position));
        }
    }

    /**
     * 已经曝光过的view不做重复曝光
     * @param holder
     * @param position
     * @return true if exposed
     */
    protected boolean isExposed(RecyclerView.ViewHolder holder, int position) {
        // Calls getExposureKey again for the same holder and position, so the key must stay stable
        // between the calls.
        return exposedItems.contains(getExposureKey(holder, position));
    }

    /**
     * 曝光Item的key
     * @param holder
     * @param position
     * @return
     */
    protected abstract T getExposureKey(RecyclerView.ViewHolder holder, int position);

    /**
     * 通知subClass完成曝光上报数据的准备
     * @param holder
     * @param position
     * @return
     */
    protected abstract STInfoExposure createExposureInfo(RecyclerView.ViewHolder holder, int position);


    /**
     * 默认是可以曝光的
     * @param holder
     * @param position
     * @return
     */
    protected boolean shouldExpose(RecyclerView.ViewHolder holder, int position) {
        return true;
    }

    /**
     * 用户处理曝光完成之后的操作
     * @param holder
     * @param position
     */
    protected void onExposed(RecyclerView.ViewHolder holder, int position) {
        // do nothing
    }

    public void clearExposed() {
        // After clearing, every item is reported again on its next bind.
        exposedItems.clear();
    }

}

/*
 * Feeds a RecyclerView of subject cards from a list of OemSubjectInfo, creating a
 * SubjectItemViewHolder for each card and passing it the subject, its 1-based slot and fromScene
 * on each bind. It tracks which positions have been bound at least once, so a holder clears its
 * app exposure record only the first time a position is shown. As an ExposureAdapter it supplies
 * keys and exposure info built from the hosting BaseActivity's source values, so the context must
 * be a BaseActivity.
 */
package com.tencent.appstore.subject;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.nbc.appstore.R;
import com.tencent.appstore.activity.BaseActivity;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STInfoExposure;
import com.tencent.basemodule.viewcomponent.recycler.ExposureAdapter;
import com.tencent.protocol.jce.OemSubjectInfo;

import java.util.ArrayList;
import java.util.List;

public class SubjectAdapter extends ExposureAdapter {
    private Context context;
    public String fromScene;

    /**
     * Appended to by setSubjects; indexes here are the adapter positions used for binding and
     * exposure.
     */
    private List<OemSubjectInfo> subjects = new ArrayList<>();
    /**
     * Positions bound at least once; never cleared here, so only the first bind of each position
     * asks the holder to clear its app exposure record.
     */
    private List<Integer> exposedPositions = new ArrayList<>();

    public SubjectAdapter(Context context) {
        this.context = context;
    }

    /**
     * Appends rather than replaces, and ignores a null or empty list; no change notification is
     * sent from here.
     */
    public void setSubjects(List<OemSubjectInfo> list) {
        if (list != null && list.size() > 0) {
            subjects.addAll(list);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with no root, so the XML root's layout params are not applied; the holder sets
        // its own height in updateAppArea on each bind.
        View view = LayoutInflater.from(context).inflate(R.layout.d5, null);
        // detach the inflated view from any existing parent
        ViewParent parentView = view.getParent();
        if (parentView != null && parentView instanceof ViewGroup) {
            ((ViewGroup) parentView).removeView(view);
        }
        return new SubjectItemViewHolder(context, view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        if (holder != null && holder instanceof SubjectItemViewHolder) {
            SubjectItemViewHolder hd = (SubjectItemViewHolder) holder;
            hd.fromScene = fromScene;
            OemSubjectInfo subjectInfo = subjects.get(position);
            boolean bClearExposuredContainer = false;
            if (!exposedPositions.contains(position)) {
                exposedPositions.add(position);
                bClearExposuredContainer = true;
            }
            if (subjectInfo != null) {
                // Stored 1-based, e.g. position 0 gives module 1, and later used by the holder's
                // click reports.
                hd.sourceModule = position + 1;
                hd.bind(subjectInfo, bClearExposuredContainer, position + 1);
            }
        }
    }


    //    -------------------以下为ST曝光上报-------------------

    @Override
    protected Object getExposureKey(RecyclerView.ViewHolder holder, int position) {
        return resolveKey(holder, position);
    }

    /**
     * Positions serve as exposure keys; a subclass can override this to key by something else.
     */
    protected Integer resolveKey(RecyclerView.ViewHolder holder, int position) {
        return position;
    }

    @Override
    protected STInfoExposure createExposureInfo(RecyclerView.ViewHolder holder, int position) {
        OemSubjectInfo data = subjects.get(position);
        int st_element = 1;
        // Style 1 subjects, which show an app list, are reported as element 2; all others,
        // including a subject without baseInfo, as element 1.
        if (data.baseInfo != null && data.baseInfo.style == 1) {
            st_element = 2;
        }

        // The slot is position + 1, so the first card reports slot 1.
        STInfoExposure stInfo = StInfoFactory.newExposure(((BaseActivity) context).getSourceScene(),
                ((BaseActivity) context).getSourceModule(), ((BaseActivity) context).getSourceSlot(),
                600103, st_element,
                position + 1, 100, null, null, null);
        return stInfo;
    }

    @Override
    protected void onExposed(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Only the stored offset is zeroed; the list scroll and foreground alpha are reset by
        // fillSubjectInfo on the next bind.
        if (holder != null && holder instanceof SubjectItemViewHolder) {
            ((SubjectItemViewHolder) holder).resetScroll();
        }
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        if (holder != null && holder instanceof SubjectItemViewHolder) {
            ((SubjectItemViewHolder) holder).resetScroll();
        }
    }

    @Override
    public int getItemCount() {
        return subjects.size();
    }

}

/*
 * Shows a subject's icon and, on tap, opens the subject detail screen through ARouter at
 * "/main/subjectdetail". bindSubject loads the icon and sets a new click listener each time, so a
 * recycled holder opens the subject last bound to it.
 */
package com.tencent.appstore.subject;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.alibaba.android.arouter.launcher.ARouter;
import com.nbc.appstore.R;
import com.tencent.basemodule.viewcomponent.txscrollview.TXImageView;
import com.tencent.protocol.jce.OemSubjectBaseInfo;

public class SubjectHeaderViewHolder extends RecyclerView.ViewHolder {

    private TXImageView iconView;
    private Context context;
    private LayoutInflater inflater;
    private View itemView;


    public SubjectHeaderViewHolder(Context context, View itemView) {
        super(itemView);
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemView = itemView;
        initViews(itemView);
    }

    private void initViews(View itemView) {
        iconView = (TXImageView) itemView.findViewById(R.id.la);

    }

    public void bindSubject(final OemSubjectBaseInfo info, final int position) {
        iconView.loadImage(context, info.iconUrl, R.drawable.g5, TXImageView.ImageType.NETWORK_IMAGE_MIDDLE);
        iconView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // The same key that GameSubjectDetailActivity reads as its subject id.
                bundle.putLong("subject_id",info.subjectId);
                bundle.putInt("key_source_scene", 6001);
                bundle.putInt("key_source_module", 6);
                // The slot is one-based: position 0 sends slot 1.
                bundle.putInt("key_source_slot", position + 1);
                ARouter.getInstance().build("/main/subjectdetail").with(bundle).navigation();
            }
        });
    }

}

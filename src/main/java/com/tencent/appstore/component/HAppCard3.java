/*
 * Shows a titled card of three app item views filled from a list of app models, and reports an
 * exposure for each app shown. setAppList binds the slots in order and records the bound models,
 * which reportExposure later walks. setStInfo and sourceTag are read at bind time, so they must be
 * set before setAppList to reach the item views.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.basemodule.download.model.SimpleAppModel;
import com.tencent.basemodule.st.wsd.StatReporter;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STCommonInfoGC;

import java.util.ArrayList;
import java.util.List;

public class HAppCard3 extends RelativeLayout {

    private List<SimpleAppModel> appModels = new ArrayList<>();
    private TextView titleView;
    private Context context;
    /**
     * Three fixed slots; list entries past the third are ignored.
     */
    private AppItemV[] appItemViews = new AppItemV[3];

    public HAppCard3(Context context) {
        this(context, null);
    }

    public HAppCard3(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HAppCard3(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }

    private void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(this.context);
        final View view = inflater.inflate(R.layout.aj, this);
        appItemViews[0] = (AppItemV) view.findViewById(R.id.h9);
        appItemViews[1] = (AppItemV) view.findViewById(R.id.h_);
        appItemViews[2] = (AppItemV) view.findViewById(R.id.ha);
        titleView = (TextView) view.findViewById(R.id.h8);

        // Opaque white background.
        setBackgroundColor(0xffffffff);
    }

    public void setStInfo(final STCommonInfoGC info) {
        this.stInfo = info;
    }

    public String sourceTag;

    public void reportExposure() {
        // Nothing is reported when no stat info was given or before setAppList has bound at least
        // one app.
        if (stInfo != null && appModels.size() > 0) {
            for (int i = 0; i < appModels.size(); ++i) {
                // 上报
                StatReporter.reportCommon(StInfoFactory.newExposure(
                        stInfo.logType,
                        stInfo.pageType,
                        stInfo.pageId,
                        stInfo.moduleId,
                        stInfo.subType,
                        i + 1, // pos，指 app 的位置，从 1 开始
                        101,
                        appModels.get(i), null, null
                ));
            }
        }
    }

    private STCommonInfoGC stInfo;

    public void setAppList(List<SimpleAppModel> appList) {
        // A null or empty list hides the whole card and leaves the previously bound models and
        // slots as they were.
        if (appList == null || appList.size() == 0) {
            this.setVisibility(View.GONE);
            return;
        }
        int childCount = appItemViews.length;
        this.setVisibility(View.VISIBLE);
        SimpleAppModel appModel;
        appModels.clear();
        for (int i = 0; i < childCount; i++) {
            // An index past the end of the list throws and becomes a null slot, so a two-app list
            // leaves the third slot invisible.
            try {
                appModel = appList.get(i);
            } catch (Throwable e) {
                appModel = null;
            }

            if (appModel == null) {
                // INVISIBLE rather than GONE keeps the empty slot's space in the layout.
                appItemViews[i].setVisibility(View.INVISIBLE);
            } else {
                // Only non-null models are collected, so reportExposure positions count bound
                // apps: for a list a, null, c, app c is reported at position 2.
                appModels.add(appModel);
                appItemViews[i].setVisibility(View.VISIBLE);
                appItemViews[i].bindApp(appModel, stInfo);
                appItemViews[i].fromScene = sourceTag;
            }
        }
    }


    public void setTitle(final String titleName) {
        // A null or empty title keeps the current text.
        if (!TextUtils.isEmpty(titleName)) {
            titleView.setText(titleName);
        }
    }
}

/*
 * Builds a settings row view. Every constructor inflates the same layout into this RelativeLayout
 * and looks up the title text and the switch, exposing both as public fields for the adapter to
 * fill.
 */
package com.tencent.appstore.adapter.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.component.SwitchButton;

public class SettingListItem extends RelativeLayout {

    public TextView titleView;
    public SwitchButton switchButton;

    public SettingListItem(Context context) {
        super(context);
        initView(context);
    }


    public SettingListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    public SettingListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as root attaches the inflated children directly, so the ids below are found
        // on this view.
        LayoutInflater.from(context).inflate(R.layout.d3, this);
        titleView = (TextView) findViewById(R.id.o6);
        switchButton = (SwitchButton) findViewById(R.id.o7);
    }

}

/*
 * Supplies the content view of a one-button dialog: it inflates a layout into itself and offers
 * setters for the title, message and button, which DialogHelper.createOneButtonDialog calls after
 * construction. Inflation happens in the constructor without a guard, so any failure is thrown to
 * whoever creates the view.
 */
package com.tencent.basemodule.viewcomponent.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.basemodule.R;

public class OneButtonDialogView extends RelativeLayout {

    public TextView titleView;
    public TextView messageView;
    public Button positiveButton;

    public LayoutInflater layoutInflater;


    public OneButtonDialogView(Context context) {
        this(context, null);
    }

    public OneButtonDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
        // The child fields are assigned only in initViews, so every setter depends on this call
        // having succeeded.
        initViews();
    }

    public void initViews() {

        layoutInflater.inflate(R.layout.dialog_1button, this);

        titleView = (TextView) findViewById(R.id.title);
        messageView = (TextView) findViewById(R.id.msg);
        // Lets the message text scroll when it is longer than the view's height.
        messageView.setMovementMethod(ScrollingMovementMethod.getInstance());
        positiveButton = (Button) findViewById(R.id.positive_btn);
    }

    /**
     * 设置 title和message
     */
    public void setContent(boolean showTitle, String title, String message, Spannable spannablemessage) {
        // Title text is replaced only when non-empty, so an empty title with showTitle true keeps
        // the layout's own text.
        if (!showTitle) {
            titleView.setVisibility(GONE);
        } else {
            titleView.setVisibility(VISIBLE);
            if (!TextUtils.isEmpty(title)) {
                titleView.setText(title);
            }
        }
        // A non-empty plain message wins; the spannable is only a fallback, and if both are absent
        // the layout text stays.
        if (!TextUtils.isEmpty(message)) {
            messageView.setText(message);
        }else if (spannablemessage !=null){
            messageView.setText(spannablemessage);
        }
    }

    public void setPositiveButton(String text, OnClickListener listener) {
        // Empty text or a null listener leaves the existing label or listener in place.
        if (!TextUtils.isEmpty(text)) {
            positiveButton.setText(text);
        }
        if (listener != null) {
            positiveButton.setOnClickListener(listener);
        }
    }

}

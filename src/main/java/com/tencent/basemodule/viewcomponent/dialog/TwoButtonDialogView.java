/*
 * Supplies the content view of a two-button dialog: it inflates a layout into itself, records
 * whether that worked, and offers setters for the title, message, buttons, a tail label on the
 * right button and an extra embedded view. Inflation errors are caught and leave inflated false,
 * with some or all view fields null, so callers such as DialogHelper check isInflated() before
 * calling any setter. The right button is a clickable RelativeLayout holding a text view and the
 * tail label, while the left button is a plain Button.
 */
package com.tencent.basemodule.viewcomponent.dialog;

import android.content.Context;
import android.text.Spannable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.basemodule.R;

public class TwoButtonDialogView extends RelativeLayout {
    /**
     * Set to false when initViews throws; any field not yet assigned at that point stays null.
     */
    public boolean inflated = true;

    public TextView titleView;
    public View titleLayout;
    public TextView messageView;
    public View messageLayout;
    public Button negativeButton;
    public RelativeLayout positiveLayout;
    public TextView positiveTextView;
    public TextView tailTextView;
    public RelativeLayout extraLayout;
    public LayoutInflater layoutInflater;

    public TwoButtonDialogView(Context context) {
        this(context, null);
    }

    public boolean isInflated() {
        return inflated;
    }

    public TwoButtonDialogView(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutInflater = LayoutInflater.from(context);
        initViews();
    }

    public void initViews() {
        inflated = true;
        // Any Throwable, including a failed inflate or a ClassCastException from a mismatched view
        // type, is caught and recorded in inflated.
        try {
            layoutInflater.inflate(R.layout.dialog_2button, this);
            titleView = (TextView) findViewById(R.id.title);
            titleLayout = findViewById(R.id.titleLayout);
            messageView = (TextView) findViewById(R.id.msg);
            messageLayout = findViewById(R.id.msgLayout);
            negativeButton = (Button) findViewById(R.id.nagitive_btn);
            positiveLayout = (RelativeLayout) findViewById(R.id.positive_layout);
            positiveTextView = (TextView) findViewById(R.id.positive_btn_text);
            tailTextView = (TextView) findViewById(R.id.positive_btn_tail_text);
            extraLayout = (RelativeLayout) findViewById(R.id.extraLayout);
        } catch (Throwable e) {
            inflated = false;
        }

    }

    /**
     * 设置 title和message
     * 
     * @param title
     * @param msg
     */
    public void setTitleAndMessage(String title, String msg, Spannable spannableMsg) {
        // An empty title keeps the layout's text and leaves the title visible; only null hides the
        // whole title layout.
        if (!TextUtils.isEmpty(title)) {
            titleView.setText(title);
        }
        if (title == null) {
            titleLayout.setVisibility(View.GONE);
        }
        // Plain msg takes precedence over spannableMsg; if both are absent the layout text stays.
        if (!TextUtils.isEmpty(msg)) {
            messageView.setText(msg);
        } else if (spannableMsg != null) {
            messageView.setText(spannableMsg);
        }
    }

    /**
     * DialogHelper calls this before setTitleAndMessage, which may hide the title again when the
     * title is null.
     */
    public void setHasTitle(boolean hasTitle) {
        if (!hasTitle) {
            titleLayout.setVisibility(View.GONE);
        }  else {
            titleLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Left text and listener go to negativeButton; right text goes to positiveTextView and the
     * right listener to the whole positiveLayout, so a tap anywhere in the right area fires it.
     * Empty texts and null listeners keep the current values.
     */
    public void setButtons(String leftText, String rightText, OnClickListener leftListener,
            OnClickListener rightListener) {
        if (!TextUtils.isEmpty(leftText)) {
            negativeButton.setText(leftText);
        }
        if (!TextUtils.isEmpty(rightText)) {
            positiveTextView.setText(rightText);
        }
        if (leftListener != null) {
            negativeButton.setOnClickListener(leftListener);
        }
        if (rightListener != null) {
            positiveLayout.setOnClickListener(rightListener);
        }
    }

    /**
     * 当textColor 为true的时候就修改nagitive 的字体颜色，为false的时候就修改positive的字体颜色
     * 
     * @param textColor
     * @param color
     */
    public void setPositiveStyle(boolean textColor, int color, int background) {
        // color and background are resource ids resolved through getResources(), not raw values.
        if (textColor) {
            negativeButton.setTextColor(getResources().getColor(color));
            negativeButton.setBackgroundDrawable(getResources().getDrawable(background));
        } else {
            positiveTextView.setTextColor(getResources().getColor(color));
            positiveLayout.setBackgroundDrawable(getResources().getDrawable(background));
        }
    }

    /**
     * 设置 右按钮上的一小段字体
     * 
     * @param msg
     */
    public void setRightButtonTailText(String msg) {
        // Null or empty text, or a missing tail view, is ignored.
        if (msg != null && !msg.equals("") &&  tailTextView != null) {
            // Text is set only while the tail is not yet visible, so after a first non-empty call
            // later calls change nothing; for example "A" then "B" keeps "A".
            if (tailTextView.getVisibility() != View.VISIBLE) {
                tailTextView.setVisibility(VISIBLE);
                tailTextView.setText(msg);
            }
        }
    }

    /**
     * 设置一个 额外的view
     * 
     * @param view
     */
    public void setExtraView(View view) {
        if (view == null) {
            return;
        }
        // A View can have only one parent and addView throws if it already has one, so the view is
        // detached first; this lets the same view be placed in a new dialog.
        ViewParent vp = view.getParent();
        if(vp != null && vp instanceof ViewGroup){
            try{
                ((ViewGroup)view.getParent()).removeView(view);
            }catch(Throwable e){}
        }
        // Each call adds another child; earlier extra views are not removed.
        extraLayout.setVisibility(View.VISIBLE);
        extraLayout.addView(view);
    }
  
}

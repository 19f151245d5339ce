/*
 * A tab item built in code: a 20dp icon, a single-line title below it, and, aligned to the icon's
 * top-right corner, a 7dp red dot and a 17dp number badge. An optional bottom divider can be added
 * too. setEntranceInfo chooses a pair of icons by entrance type and combines them so the icon
 * follows the view's selected state. The two setRetDot overloads show or hide the dot and the
 * number badge. setToastNumber drives a separate button badge when one has been assigned. The view
 * intercepts all touches, so its children never handle them.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.util.StateSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nbc.appstore.R;
import com.tencent.appstore.manager.reddot.RedDotConfig;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.EntranceSeven;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class TabView extends RelativeLayout {
    public static final String TAG = TabView.class.getSimpleName();
    public TextView titleView; // 底部导航栏文字

    /**
     * Field initialisers run before the constructor bodies, so the constructors pass false here
     * and never add the divider.
     */
    boolean showDivider = false;

    ImageView dotView; // 小红点
    boolean dotShown = false;

    /**
     * Kept in step with numberView by setRetDot(int).
     */
    private int dotNumber = 0; // 红点上展示的数字
    private TextView numberView; // 红点上展示的数字表示

    /**
     * -1 until setTabType is called.
     */
    int tabType = -1;

    private final HashMap<String, Drawable> drawableCache = new HashMap<String, Drawable>(2);
    protected EntranceSeven entranceInfo; // 给每个tab Item绑定表明其类型的对象

    protected ImageView iconView; // tab上的条目图标

    public Button toastView; // tab上显示数字的悬浮view

    protected java.util.concurrent.atomic.AtomicInteger counter = new AtomicInteger(0);

    public TabView(Context context) {
        super(context);
        initViews(context, showDivider, dotShown);
    }

    public TabView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, showDivider, dotShown);
    }

    public void setEntranceInfo(EntranceSeven entranceInfo) {
        this.entranceInfo = entranceInfo;
        updateEntranceIcon();
    }

    public void setTabType(int tabType) {
        this.tabType = tabType;
        if (Global.isDev()) {
            LogUtils.logWithCaller(TAG,"TabView setTabType tabType = " + tabType);
        }
    }

    public EntranceSeven getEntranceInfo() {
        return entranceInfo;
    }

    public int getCurrentTabType() {
        return this.tabType;
    }

    /**
     * The icon gets id R.id.w and is added first, because the title, dot and badge are all
     * positioned relative to that id.
     */
    public void initViews(Context context, boolean showDivider, boolean retDot) {
        try {
            setBackgroundResource(R.drawable.d7);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        // 初始化Icon图标
        this.iconView = new ImageView(context);
        this.iconView.setId(R.id.w);
        RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
                DisplayUtils.dpToPxSafe(getContext(), 20.0F),
                DisplayUtils.dpToPxSafe(getContext(), 20.0F));
        p.addRule(RelativeLayout.CENTER_HORIZONTAL, TRUE);
        p.setMargins(0, DisplayUtils.dpToPxSafe(getContext(), 10.0F), 0, DisplayUtils.dpToPxSafe(getContext(), 4.0F));
        addView(this.iconView, p);

        // 初始化底部TextView
        this.titleView = new TextView(getContext());
        this.titleView.setId(R.id.aj);
        this.titleView.setSingleLine(true);

        // The text color comes from a color state list, so it changes with the view's state, such
        // as selected.
        ColorStateList csl = getResources().getColorStateList(R.drawable.da);
        titleView.setTextColor(csl);

        float textViewFontSize = getResources().getDimension(R.dimen.kc);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textViewFontSize);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_HORIZONTAL, TRUE);
        lp.addRule(RelativeLayout.BELOW, R.id.w);

        addView(titleView, lp);

        // 小红点
        this.dotView = new ImageView(context);
        // numberView is still null at this point. This works only because dotNumber is 0 during
        // construction, so setRetDot(boolean) never reaches setRetDot(0).
        setRetDot(retDot);

        RelativeLayout.LayoutParams dlp = new RelativeLayout.LayoutParams(
                DisplayUtils.dpToPxSafe(context, 7.0F), DisplayUtils.dpToPxSafe(context, 7.0F));
        dlp.addRule(RelativeLayout.ALIGN_TOP, R.id.w);
        dlp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.w);
        // The negative right margin pushes the dot 6dp past the icon's right edge.
        dlp.setMargins(0, DisplayUtils.dpToPixelInt(0.0F), DisplayUtils.dpToPixelInt(-6.0F), 0);

        try {
            RoundRectShapeDrawable bg = new RoundRectShapeDrawable(context);
            // A 3dp radius on the 7dp dot gives it a nearly round shape.
            bg.setCornerRadius(3.0F);
            bg.setColor2(Color.parseColor("#ffff5c46"));
            dotView.setBackgroundDrawable(bg);
        } catch (Throwable ex) {
            ex.printStackTrace();
        }

        addView(dotView, dlp);

        // 底部分割线
        if (showDivider) {
            View divider = new View(getContext());
            divider.setId(R.id.m);
            RelativeLayout.LayoutParams divider_lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                    1);
            divider_lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            divider.setBackgroundColor(getContext().getResources().getColor(R.color.b0));
            addView(divider, divider_lp);
        }

        // 红点上显示数字的view
        this.numberView = new TextView(context);
        this.numberView.setTextColor(Color.WHITE);
        this.numberView.setGravity(Gravity.CENTER);
        this.numberView.setSingleLine();
        this.numberView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        this.numberView.setBackgroundResource(R.drawable.cn);

        RelativeLayout.LayoutParams numberLayoutParams = new RelativeLayout.LayoutParams(
                DisplayUtils.dpToPxSafe(context, 17.0F), DisplayUtils.dpToPxSafe(context, 17.0F));
        numberLayoutParams.addRule(RelativeLayout.ALIGN_TOP, R.id.w);
        numberLayoutParams.addRule(RelativeLayout.ALIGN_RIGHT, R.id.w);
        // The badge sits 5dp above the icon top and 10dp past its right edge.
        numberLayoutParams.setMargins(0, DisplayUtils.dpToPixelInt(-5.0F), DisplayUtils.dpToPixelInt(-10.0F), 0);
        addView(this.numberView, numberLayoutParams);
        // 当初始化tab设置numberView 初始值
        setRetDot(dotNumber);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Always intercepting routes every touch to this view's own handling, such as its click
        // listener, instead of the icon or text.
        return true;
    }

    /**
     * Hiding the dot also resets the number to 0 and hides the badge. Showing it leaves the number
     * alone, and any running dot animation is cleared either way.
     */
    public void setRetDot(boolean flag) {
        dotShown = flag;
        if (!flag && dotNumber > 0) {
            setRetDot(0);
        }
        if (dotView != null) {
            dotView.clearAnimation();
            if (flag) {
                dotView.setVisibility(View.VISIBLE);
            } else {
                dotView.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Zero or negative hides the badge. Numbers below RedDotConfig.maxCount are shown as digits;
     * larger ones show RedDotConfig.overflowText. This does not change dotShown or the dot view.
     */
    public void setRetDot(int number) {
        this.dotNumber = number;
        if (this.dotNumber <= 0) {
            numberView.setVisibility(View.GONE);
        } else {
            numberView.setVisibility(View.VISIBLE);
            if (this.dotNumber < RedDotConfig.maxCount) {
                numberView.setText("" + this.dotNumber);
            } else {
                numberView.setText(RedDotConfig.overflowText);
            }
        }

    }

    /**
     * 150 shows "99+", 5 shows "5", and 0 or less hides the button. Nothing happens while
     * toastView is unset.
     */
    public void setToastNumber(int toastNumber) {
        if (toastView != null) {
            if (toastNumber > 0 ) {
                toastView.setVisibility(View.VISIBLE);
                if (toastNumber > 99) {
                    toastView.setText(String.valueOf("99+"));
                } else {
                    toastView.setText(String.valueOf(toastNumber));
                }
            } else {
                toastView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * -1 in either field means the index or count could not be determined.
     */
    private static class ViewIndex {
        int index = -1;
        int count = -1;
    }

    /**
     * 获取View在所在ViewGroup的可见子View中的index和总数
     */
    private ViewIndex getViewIndex() {
        ViewIndex instance = new ViewIndex();
        if (this.getVisibility() == View.VISIBLE) {
            ViewParent parent = getParent();
            if (parent != null && parent instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parent;
                int childCount = group.getChildCount();
                List<View> childViews = new ArrayList<View>(childCount);
                for (int i = 0; i < childCount; ++i) {
                    View child = group.getChildAt(i);
                    if (child != null && child.getVisibility() == View.VISIBLE) {
                        childViews.add(child);
                    }
                }

                if (!childViews.isEmpty()) {
                    instance.count = childViews.size();
                    instance.index = childViews.indexOf(this);
                } else {
                    LogUtils.logError(TAG, "getViewIndex, childViews is empty.");
                }
            }
        }
        return instance;
    }

    /**
     * Types 3 and 2 have their own icon pairs. Type 1, any other type and a null entrance all
     * share the default pair.
     */
    protected static int getEntranceIcon(EntranceSeven entrance,
                                         boolean isSelect) {
        int iconId;
        if(entrance!=null){
            switch (entrance.type) {
                case 3:
                    iconId = isSelect ? R.drawable.gz : R.drawable.gy;
                    break;
                case 2:
                    iconId = isSelect ? R.drawable.gw : R.drawable.gv;
                    break;
                case 1:
                default:
                    iconId = isSelect ? R.drawable.h3 : R.drawable.h2;
                    break;
            }
        }else
        {
            iconId = isSelect ? R.drawable.h3 : R.drawable.h2;
        }
        return iconId;
    }

    private void updateEntranceIcon() {
        try {
            Resources res = Global.getApp().getResources();
            Drawable selectedBg = res.getDrawable(getEntranceIcon(entranceInfo, true));
            Drawable defaultBg = res.getDrawable(getEntranceIcon(entranceInfo, false));

            StateListDrawable sd = new StateListDrawable();
            // The selected state is added before the wildcard because a StateListDrawable uses the
            // first matching entry. With the wildcard first, the selected icon would never show.
            sd.addState(new int[]{android.R.attr.state_selected}, selectedBg);
            sd.addState(StateSet.WILD_CARD, defaultBg);

            iconView.setBackgroundDrawable(sd);

        } catch (Exception e) {

            LogUtils.logWarningWithThrowable(TAG, "getDrawableForEntrance Exception:", e);
        }
    }

    /**
     * Takes a View visibility constant such as View.GONE, not a boolean.
     */
    public void setIconVisibility(int isShow) {
        if (iconView != null) {
            iconView.setVisibility(isShow);
        }
    }
}

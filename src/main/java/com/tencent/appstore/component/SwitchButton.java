/*
 * Shows an on/off switch whose state is switchState: leftIcon is visible for off and rightIcon for
 * on. A click flips the state and plays one of two lazily built ValueAnimators that slide and
 * cross-fade both icons, then its end listener snaps the icons to the final resting state.
 * prepareAnimators reads current view widths, so animation only travels correctly after layout;
 * startAnimation calls it on every toggle. A registered ViewStateListener is told about the new
 * state 150 ms after the click, on the main handler.
 */
package com.tencent.appstore.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nbc.appstore.R;
import com.tencent.appstore.component.animation.EaseOutCubicInterpolator;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.HandlerUtil;
import com.tencent.basemodule.st.wsd.listener.ViewStateListener;

public class SwitchButton extends RelativeLayout implements View.OnClickListener {

    public Context context;

    public View self;

    public LayoutInflater inflater;

    public ImageView leftIcon;

    public ImageView rightIcon;

    public ImageView thumbImage;

    /**
     * Read from getWidth() on each animation, so it is 0 until the view is laid out.
     */
    public int viewWidth;

    public int thumbWidth;

    /**
     * Gap in pixels kept at each end of the travel; 0 means not yet computed, and prepareAnimators
     * fills it with 3 dp once.
     */
    public float translationPadding =0;

    /**
     * Changing this alone does not change timing: both animators and the listener delay use a
     * literal 150 ms.
     */
    public int animDuration = 150;


    public ValueAnimator toOnAnimator;

    public Animator.AnimatorListener toOnListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            // Resets translation and alpha so the icons rest at their layout positions whatever
            // the last animated frame left.
            showOnState();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public ValueAnimator toOffAnimator;

    public Animator.AnimatorListener toOffListener = new Animator.AnimatorListener() {
        @Override
        public void onAnimationStart(Animator animation) {

        }

        @Override
        public void onAnimationEnd(Animator animation) {
            showOffState();
        }

        @Override
        public void onAnimationCancel(Animator animation) {

        }

        @Override
        public void onAnimationRepeat(Animator animation) {

        }
    };

    public boolean switchState = false;    // false为Off；true为On


    /**
     * Set by setOnSwitchListener; the delayed callback checks it before calling switchListener.
     */
    public boolean hasListener = false;

    public ViewStateListener switchListener;

    public SwitchButton(Context context) {
        this(context,null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        this.self = this;
        initViews();
    }

    public void initViews() {
        this.setOnClickListener(this);
        inflater = LayoutInflater.from(this.context);
        inflater.inflate(R.layout.e8, this);
        thumbImage = (ImageView) findViewById(R.id.q9);
        leftIcon = (ImageView) findViewById(R.id.q_);
        rightIcon = (ImageView) findViewById(R.id.qa);
    }

    public void prepareAnimators() {

        viewWidth = getWidth();
        // The thumb width comes from whichever icon is visible, since the hidden one may not
        // report a usable width.
        if(leftIcon.getVisibility() == VISIBLE) {
            thumbWidth = leftIcon.getWidth();
        }
        else {
            thumbWidth = rightIcon.getWidth();
        }

        if(translationPadding == 0) {
            translationPadding = DisplayUtils.dpToPxSafe(context, 3);
        }

        // Each animator is built once and reused; later calls only refresh the widths its update
        // listener reads.
        if (toOnAnimator == null) {
            toOnAnimator = ValueAnimator.ofFloat(0.0f,1.0f);
            toOnAnimator.setInterpolator(new EaseOutCubicInterpolator());
            toOnAnimator.setDuration(150L);
            toOnAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (float)valueAnimator.getAnimatedValue();
                    // Travel is viewWidth minus thumbWidth minus twice the padding. Example: view
                    // 60 px, thumb 24, padding 6 gives 24; at value 0.5 the left icon sits 12 px
                    // right at half alpha, and the right icon, starting 24 px left, sits 12 px
                    // left at half alpha.
                    leftIcon.setTranslationX(alpha*(viewWidth-thumbWidth-translationPadding*2));
                    leftIcon.setAlpha(1-alpha);

                    rightIcon.setTranslationX(-(1-alpha)*(viewWidth-thumbWidth-translationPadding*2));
                    rightIcon.setAlpha(alpha);
                    // Swaps visibility on the final frame; the end listener then clears the
                    // translations.
                    if (alpha >= 1.0) {
                        leftIcon.setVisibility(View.INVISIBLE);
                        rightIcon.setVisibility(View.VISIBLE);
                    }
                }
            });
            toOnAnimator.addListener(toOnListener);
        }

        if (toOffAnimator == null) {
            toOffAnimator = ValueAnimator.ofFloat(0.0f,1.0f);
            toOffAnimator.setInterpolator(new EaseOutCubicInterpolator());
            toOffAnimator.setDuration(150L);
            toOffAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    float alpha = (float)valueAnimator.getAnimatedValue();
                    // Mirrors the on-animation: the left icon returns from full travel to 0 while
                    // fading in, and the right icon slides from 0 to minus the travel while fading
                    // out.
                    leftIcon.setTranslationX((1-alpha)*(viewWidth-thumbWidth-translationPadding*2));
                    leftIcon.setAlpha(alpha);

                    rightIcon.setTranslationX(-alpha*(viewWidth-thumbWidth-translationPadding*2));
                    rightIcon.setAlpha(1-alpha);

                    if (alpha >= 1.0) {
                        leftIcon.setVisibility(View.VISIBLE);
                        rightIcon.setVisibility(View.INVISIBLE);
                    }
                }
            });
            toOffAnimator.addListener(toOffListener);
        }
    }

    /**
     * Applies the state at once with no animation and no listener call.
     */
    public void setSwitchState(boolean state) {
        this.switchState = state;
        updateViews();
    }

    public boolean getSwitchState() {
        return this.switchState;
    }

    /**
     * The state is stored before animating, so startAnimation picks the animator for the new
     * state.
     */
    public void setSwitchStateWithAnimation(boolean state) {
        this.switchState = state;
        startAnimation();
    }

    public void updateViews() {
        if(this.switchState) {
            showOnState();
        }
        else {
            showOffState();
        }
    }

    public void showOnState() {
        leftIcon.setAlpha(1.0f);
        rightIcon.setAlpha(1.0f);
        leftIcon.setTranslationX(0);
        rightIcon.setTranslationX(0);
        leftIcon.setVisibility(View.INVISIBLE);
        rightIcon.setVisibility(View.VISIBLE);

    }

    public void showOffState() {
        leftIcon.setAlpha(1.0f);
        rightIcon.setAlpha(1.0f);
        leftIcon.setTranslationX(0);
        rightIcon.setTranslationX(0);
        leftIcon.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.INVISIBLE);
    }

    public void startAnimation() {
        prepareAnimators();
        if(this.switchState) {
            toOnAnimator.start();
        }
        else {
            toOffAnimator.start();
        }


    }

    @Override
    public void onClick(View view) {
        // Flips the state; the listener callback below reads switchState when it runs, so two taps
        // within 150 ms report the newer state twice.
        setSwitchStateWithAnimation(!this.switchState);

        // notify the listener once the switch animation has finished
        HandlerUtil.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if(hasListener) {
                    // Reports the current state through onVisibilityChanged and then calls
                    // onViewAttached, both with this view.
                    switchListener.onVisibilityChanged(self, switchState);
                    switchListener.onViewAttached(self);
                }
            }
        }, 150L);
    }

    /**
     * Holds one listener; a later call replaces the earlier one.
     */
    public void setOnSwitchListener(ViewStateListener listener) {
        this.switchListener = listener;
        this.hasListener = true;
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
    }
}

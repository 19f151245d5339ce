/*
 * Pull-to-refresh indicator that inflates its own layout and picks its texts and content height
 * from the scroll mode. It switches its views as reset, pullToRefresh2, releaseToRefresh and
 * refreshing2 are called, moving the int state through 0, 1, 2 and 3. The constructor must run
 * initViews before initAnimations, because the latter attaches keyframe drawables to the image
 * views the former looks up. Keyframe animations are started in refreshing2. Later, each view or
 * window visibility change starts or stops them according to whether each image is actually shown.
 * The offset fields are shared drag bookkeeping that resetOffsets restores to their defaults.
 */
package com.tencent.basemodule.viewcomponent.txscrollview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.basemodule.R;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.globalsettings.Settings;
import com.tencent.basemodule.util.DeviceUtils;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.basemodule.viewcomponent.keyframe.KeyframeCache;
import com.tencent.basemodule.viewcomponent.txscrollview.TXScrollViewBase.ScrollMode;

import java.text.SimpleDateFormat;
import java.util.Date;

public class RefreshListLoading extends TXLoadingLayoutBase {
    public ImageView progressImage;
    public TXImageView resultImage;
    public TextView refreshText;
    public ImageView refreshImage;
    public ImageView refreshingImage;
    public RelativeLayout contentLayout;
    public View leftLayout;
    public CharSequence pullText;
    public CharSequence releaseText;
    public CharSequence refreshingText;
    public CharSequence loadFinishText;
    public CharSequence successText;
    public CharSequence failText;

    public Drawable refreshingDrawable;
    public Drawable progressDrawable;
    public AnimationSet animationSet;
    public String refreshTimeKey;

    public boolean loading = false;
    /**
     * Holds 0 after reset, otherwise one of the STATE_ constants below; pullToRefresh2 reads it to
     * decide whether to keep the current drag offsets.
     */
    public int state = 0;

    /**
     * The offsets are symmetric around zero at half the screen's short side: with a short side of
     * 1080 px, initialOffset is -540 and triggerOffset 540. resetOffsets writes the same values
     * back.
     */
    public int initialOffset = -DeviceUtils.screenShortSide / 2;
    public int triggerOffset = DeviceUtils.screenShortSide / 2;
    public int scrollOffset = 0;
    public float pullRatio = 0;

    private static final int STATE_PULL_TO_REFRESH = 1;
    private static final int STATE_RELEASE_TO_REFRESH = 2;
    private static final int STATE_REFRESHING = 3;

    /**
     * Parsed from the string form of the API level; it drives the drawable-attachment branches in
     * initAnimations.
     */
    public static final int SDK_INT = Integer.parseInt(Build.VERSION.SDK);

    /**
     * Reset to 0 and false by resetOffsets; releaseToRefresh and refreshing2 also clear released.
     */
    public float dragDistance = 0.0f;
    public boolean released = false;
    public Context context;
    Drawable loadingView = null;

    public RefreshListLoading(Context context, AttributeSet attrs) {
        super(context, attrs);

        // The scroll mode attribute defaults to 1 when absent. It must be known before initViews,
        // since it selects the texts, height and gravity.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.TXScrollView);
        if (typedArray != null) {
            mScrollMode = ScrollMode.fromValue(typedArray.getInt(R.styleable.TXScrollView_ScrollMode, 1));
            typedArray.recycle();
        }

        // initViews looks up the image views that initAnimations then writes to, so this order is
        // required.
        initViews(context, this.mScrollMode);
        initAnimations();
    }

    public void setRefreshTimeKey(String key) {
        this.refreshTimeKey = key;
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        updateAnimationState();
    }

    /**
     * isShown also checks the visibility of every ancestor, so hiding a parent or the window stops
     * the keyframe drawables too. Any exception from the cache is printed and ignored.
     */
    private void updateAnimationState() {
        try {
            if (refreshingDrawable != null && refreshingImage != null) {
                if (refreshingImage.isShown()) {
                    KeyframeCache.getInstance().startAnimation(refreshingDrawable);
                } else {
                    KeyframeCache.getInstance().stopAnimation(refreshingDrawable);
                }
            }

            if (progressDrawable != null && progressImage != null) {
                if (progressImage.isShown()) {
                    KeyframeCache.getInstance().startAnimation(progressDrawable);
                } else {
                    KeyframeCache.getInstance().stopAnimation(progressDrawable);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateAnimationState();
    }

    public Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {

        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Loads the keyframe drawables by name from KeyframeCache and builds animationSet. The set
     * scales from 40% to full size about the view's center over 150 ms together with a fade-in
     * over 90 ms. It shares one interpolator and keeps its end state after finishing.
     */
    public void initAnimations() {
        refreshingDrawable = KeyframeCache.getInstance().loadDrawable(context, "loading_animation_from_bottom");
        loadingView = KeyframeCache.getInstance().loadDrawable(getContext(), "refresh_loading");

        ScaleAnimation scaleAnimation = new ScaleAnimation(0.4f, 1.0f, 0.4f, 1.0f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(150);

        AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1.0f);
        alphaAnimation.setDuration(90);

        animationSet = new AnimationSet(true);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(alphaAnimation);
        animationSet.setFillAfter(true);
        animationSet.setFillEnabled(true);

        // progressDrawable comes from a second load call with the same animation name, separate
        // from the one that filled refreshingDrawable.
        progressDrawable = KeyframeCache.getInstance().loadDrawable(context, "loading_animation_from_bottom");

        // API 16 时改用软件层绘制动画
        if (SDK_INT == 16) {
            try {
                refreshingImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                refreshingImage.setImageDrawable(refreshingDrawable);
                progressImage.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                progressImage.setImageDrawable(progressDrawable);
                // setAlpha with an int argument resolves to ImageView's image-alpha overload, so
                // both images start with alpha 0.
                refreshingImage.setAlpha(0);
                progressImage.setAlpha(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // setBackground only exists from API 16, so older levels use setBackgroundDrawable.
            // Unlike the API 16 branch, these drawables go into the background rather than the
            // image content.
            if (SDK_INT < 16) {
                refreshingImage.setBackgroundDrawable(refreshingDrawable);
                progressImage.setBackgroundDrawable(progressDrawable);
            } else {
                refreshingImage.setBackground(refreshingDrawable);
                progressImage.setBackground(progressDrawable);
            }
            refreshingImage.setAlpha(0);
            progressImage.setAlpha(0);
        }
    }

    /**
     * Returns to idle: start mode shows the arrow and left column, and end mode hides them. The
     * skin color is reapplied and the text goes back to the pull prompt. The result icon is
     * hidden, offsets are restored, and a visible progress image is stopped and hidden.
     */
    @Override
    public void reset() {
        if (mScrollMode == ScrollMode.PULL_FROM_START) {
            refreshImage.setVisibility(View.VISIBLE);
            leftLayout.setVisibility(View.VISIBLE);
        } else {
            refreshImage.setVisibility(View.GONE);
            leftLayout.setVisibility(View.GONE);
        }

        refreshImage.clearAnimation();
        LogUtils.logWithCaller("RefreshListLoading", "reset showSkin = " + showSkin);
        refreshSkin();

        refreshText.setVisibility(View.VISIBLE);
        refreshText.setText(pullText);

        resultImage.clearAnimation();
        resultImage.setVisibility(View.GONE);

        // 0 is the idle value, distinct from all three STATE_ constants.
        state = 0;
        resetOffsets();

        if (progressImage.getVisibility() == View.VISIBLE) {
            hideProgress();
        }
    }

    @Override
    public void pullToRefresh2() {
        LogUtils.logInfo("rowan", "pullToRefresh()");

        // Offsets are kept only on a move from release back to pull; any other entry starts them
        // from the defaults.
        if (state != STATE_RELEASE_TO_REFRESH) {
            resetOffsets();
        }

        state = STATE_PULL_TO_REFRESH;

        // 下拉时结果图标应该隐藏
        refreshImage.setVisibility(View.VISIBLE);
        resultImage.clearAnimation();
        resultImage.setVisibility(View.GONE);
        // INVISIBLE keeps the text's space in the layout while it is hidden during the pull.
        refreshText.setVisibility(View.INVISIBLE);

        if (progressImage.getVisibility() == View.VISIBLE) {
            hideProgress();
        }
    }

    @Override
    public void releaseToRefresh() {
        released = false;
        state = STATE_RELEASE_TO_REFRESH;

        if (Global.isDev()) {

        }

        refreshText.setVisibility(View.VISIBLE);
        refreshText.setText(releaseText);

        if (resultImage.getVisibility() == View.VISIBLE) {
            resultImage.clearAnimation();
            resultImage.setVisibility(View.GONE);
        }
    }

    /**
     * Start mode shows and animates the top refreshingImage, end mode the progressImage. In both
     * the arrow is removed, the left column is shown and the refreshing text is set. The animation
     * started here is later stopped by updateAnimationState or hideProgress.
     */
    @Override
    public void refreshing2() {
        state = STATE_REFRESHING;

        LogUtils.logInfo("rowan", "refreshing() : mScrollMode:" + mScrollMode);

        released = false;

        if (mScrollMode == ScrollMode.PULL_FROM_START) {
            refreshingImage.setVisibility(View.VISIBLE);
            KeyframeCache.getInstance().startAnimation(refreshingDrawable);
        } else {
            progressImage.setVisibility(View.VISIBLE);

            KeyframeCache.getInstance().startAnimation(progressDrawable);
        }

        refreshImage.setVisibility(View.GONE);
        refreshText.setText(refreshingText);
        leftLayout.setVisibility(View.VISIBLE);

        resultImage.clearAnimation();
        resultImage.setVisibility(View.GONE);
    }

    @Override
    public void setWidth(int width) {
        // Edits the existing layout params in place and requests a new layout, so the view must
        // already have layout params; setHeight works the same way.
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = width;
        requestLayout();
    }

    @Override
    public void setHeight(int height) {
        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.height = height;
        requestLayout();
    }

    @Override
    public int getContentSize() {
        // Reads 0 until contentLayout has been laid out.
        return contentLayout.getHeight();
    }

    @Override
    public int getTriggerSize() {
        return getResources().getDimensionPixelSize(R.dimen.pull_to_refresh_trigger_size);
    }

    /**
     * Does nothing for a null context, leaving every view field null. Start mode uses an 80 dp,
     * bottom-aligned content area with the arrow shown; end mode uses a 63 dp, top-aligned one
     * without it. The method ends with reset so the views start idle.
     */
    public void initViews(Context context, ScrollMode scrollMode) {
        if (context != null) {
            this.context = context;
            if (scrollMode == ScrollMode.PULL_FROM_START) {
                pullText = context.getString(R.string.refresh_list_loading_pull_from_start_v6);
                refreshingText = context.getString(R.string.refresh_list_loading_refreshing_from_start_v6);
            } else {
                pullText = context.getString(R.string.refresh_list_loading_pullToRefresh);
                refreshingText = context.getString(R.string.refresh_list_loading_refreshing_from_end_v6);
            }

            releaseText = context.getString(R.string.refresh_list_loading_releaseToRefresh_v6);
            failText = context.getString(R.string.refresh_loading_fail_v6);
            loadFinishText = context.getString(R.string.refresh_list_loading_loadfinish);
            successText = context.getString(R.string.refresh_suc_v6);

            // Attaches the inflated layout to this view, so the findViewById calls below search
            // its new children.
            LayoutInflater.from(context).inflate(R.layout.refresh_list_loading, this);

            contentLayout = (RelativeLayout) findViewById(R.id.refresh_list_loading_content);
            leftLayout = findViewById(R.id.left_ly);

            progressImage = (ImageView) findViewById(R.id.refresh_list_loading_progress);

            resultImage = (TXImageView) findViewById(R.id.result_img);
            refreshText = (TextView) findViewById(R.id.refresh_text);
            refreshImage = (ImageView) findViewById(R.id.refresh_image);
            refreshingImage = (ImageView) findViewById(R.id.refreshing_image);

            resultImage.setVisibility(View.GONE);

            // The cast requires contentLayout's params to be FrameLayout.LayoutParams; the changed
            // height and gravity take effect at the next layout.
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) contentLayout.getLayoutParams();
            if (scrollMode == ScrollMode.PULL_FROM_START) {
                lp.height = DisplayUtils.dpToPxSafe(getContext(), 80);
                lp.gravity = Gravity.BOTTOM;
                refreshImage.setVisibility(View.VISIBLE);
            } else {
                lp.height = DisplayUtils.dpToPxSafe(getContext(), 63);
                lp.gravity = Gravity.TOP;
                refreshImage.setVisibility(View.GONE);
            }

            reset();
        }
    }

    /**
     * Returns null when no key is set or nothing is stored under it (0). Otherwise it prefixes the
     * last-update label and picks a tier from the elapsed seconds. Under 60 gives the now text,
     * and under 1800 gives whole minutes, e.g. 125 s gives 2. Later the same calendar day gives
     * the today label with HH:mm, the same year gives M-d HH:mm, and older dates give yy-M-d.
     */
    public String getRefreshTimeTxt() {
        String txt = null;
        if (refreshTimeKey != null) {
            long refreshTime = Settings.get().getLong(refreshTimeKey, 0);
            if (refreshTime != 0) {
                long now = System.currentTimeMillis();
                Context context = getContext();
                StringBuilder sb = new StringBuilder();
                sb.append(context.getString(R.string.last_update));

                Date lastUpdateDate = new Date(refreshTime);
                Date nowDate = new Date();
                // Integer division truncates, so 119 s counts as 1 minute. A stored time later
                // than now gives a negative value, which falls into the under-60 branch.
                long distanceInSeconds = (long) ((now - refreshTime) / 1000);
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat();

                if (distanceInSeconds < 60) {
                    sb.append(context.getString(R.string.now));
                    txt = sb.toString();
                } else if (distanceInSeconds < 1800) {
                    sb.append(distanceInSeconds / 60);
                    sb.append(context.getString(R.string.minute_before));
                    txt = sb.toString();
                } else if (lastUpdateDate.getDate() == nowDate.getDate()
                        && lastUpdateDate.getMonth() == nowDate.getMonth()
                        && lastUpdateDate.getYear() == nowDate.getYear()) {
                    simpleDateFormat.applyPattern("HH:mm");
                    sb.append(context.getString(R.string.this_day));
                    sb.append(" ");
                    sb.append(simpleDateFormat.format(lastUpdateDate));
                    txt = sb.toString();
                } else {
                    if (lastUpdateDate.getYear() == nowDate.getYear()) {
                        simpleDateFormat.applyPattern("M-d HH:mm");
                        sb.append(simpleDateFormat.format(lastUpdateDate));
                        txt = sb.toString();
                    } else {
                        simpleDateFormat.applyPattern("yy-M-d");
                        sb.append(simpleDateFormat.format(lastUpdateDate));
                        txt = sb.toString();
                    }
                }
            }
        }
        return txt;
    }

    /**
     * Reads DeviceUtils.screenShortSide again, so a changed screen size is picked up at each reset
     * or fresh pull.
     */
    public void resetOffsets() {
        released = false;
        triggerOffset = DeviceUtils.screenShortSide / 2;
        initialOffset = -DeviceUtils.screenShortSide / 2;
        dragDistance = 0.0f;
        scrollOffset = 0;
        pullRatio = 0;
    }

    /**
     * Does nothing unless the progress image exists and is visible; in that case it stops the
     * keyframe animation before hiding the image.
     */
    public void hideProgress() {
        if (progressImage != null && progressImage.getVisibility() == View.VISIBLE) {
            KeyframeCache.getInstance().stopAnimation(progressDrawable);
            progressImage.clearAnimation();
            progressImage.setVisibility(View.GONE);
        }
    }

    /**
     * Selects which color state list refreshSkin gives the text; reset and setShowSkin both
     * reapply it.
     */
    public boolean showSkin = false;

    public void refreshSkin() {
        LogUtils.logWithCaller("RefreshListLoading", "refreshSkin showSkin = " + showSkin);
        if (showSkin) {
            applySkinTextColor();
        } else {
            applyNormalTextColor();
        }
    }

    public void applyNormalTextColor() {
        refreshText.setTextColor(getResources().getColorStateList(R.color.pull_refresh_txt_color));
    }

    public void applySkinTextColor() {
        refreshText.setTextColor(getResources().getColorStateList(R.color.refresh_loading_text_color));
    }

    /**
     * Applies the new choice at once instead of waiting for the next reset.
     */
    public void setShowSkin(boolean showSkin) {
        LogUtils.logWithCaller("RefreshListLoading", "RefreshListLoading setShowSkin showSkin = " + showSkin + ",this = " + this);
        this.showSkin = showSkin;
        refreshSkin();
    }
}

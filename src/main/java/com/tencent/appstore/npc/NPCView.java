/*
 * Draws a downloaded activity image and slides and fades it as content scrolls. setNPCActivity
 * loads the image with Glide and installs a click handler that opens the activity's jump link. The
 * bitmap is scaled to the view size once both the image and a non-zero layout size are known,
 * whichever arrives last. scroll updates the shared offsetY and alpha fields, which onDraw uses to
 * draw the bitmap shifted down and faded. getNPCState classifies alpha for callers and for the
 * click handler.
 */
package com.tencent.appstore.npc;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.appstore.applink.AppLinkUtils;
import com.tencent.basemodule.st.wsd.listener.ClickListener;
import com.tencent.basemodule.st.wsd.helper.StInfoFactory;
import com.tencent.basemodule.st.wsd.model.STInfoClick;
import com.tencent.basemodule.util.DisplayUtils;
import com.tencent.basemodule.util.LogUtils;
import com.tencent.protocol.jce.NPCActivityInfo;

public class NPCView extends View {

    /**
     * One third of the screen height, computed once when the class loads; scrolling this far moves
     * the image through one full view height and one full fade.
     */
    private static final float sizeUnit = DisplayUtils.screenHeight() / 3;

    /**
     * Vertical draw offset in pixels, which scroll clamps to the range 0 to the view height;
     * larger values push the image further down.
     */
    private int offsetY = 0;
    private float alpha = 1; // 透明度为 1 时全显示，为 0 时完全隐藏
    private int viewWidth, viewHeight;

    private Paint paint;
    private Bitmap sourceBitmap = null, scaledBitmap = null;

    public enum State {
        STATE_ALL_SHOW, STATE_ALL_HIDE, STATE_OTHER
    }

    public NPCView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaint(context);
    }

    public NPCView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint(context);
    }

    public NPCView(Context context) {
        super(context);
        initPaint(context);
    }

    private void initPaint(Context context) {
        paint = new Paint();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        LogUtils.logInfo("NPCView", "onLayout width = " + getWidth() + " height = " + getHeight());

        viewWidth = getWidth();
        viewHeight = getHeight();
        // The bitmap is rescaled here as well because the image may arrive before the view has a
        // size; if the width or height is zero, scaling waits.
        if (sourceBitmap != null && viewWidth > 0 && viewHeight > 0) {
            scaledBitmap = DisplayUtils.scaleBitmap(sourceBitmap, viewWidth, viewHeight);
            invalidate();
        }
    }

    public void setNPCActivity(final NPCActivityInfo activityInfo) {
        // Without an image URL or a jump link, nothing is loaded and no click handler is set, so
        // the view keeps its current bitmap and listener.
        if (activityInfo == null || TextUtils.isEmpty(activityInfo.activityImg)
                || TextUtils.isEmpty(activityInfo.jumpLink)) {
            return;
        }

        Glide
                .with(getContext())
                .load(activityInfo.activityImg)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                        LogUtils.logInfo("NPCView", "setNPCActivity onResourceReady bitmap = " + bitmap);
                        sourceBitmap = bitmap;
                        // postInvalidate can be called off the UI thread, whereas onLayout uses
                        // invalidate; if the size is still zero, scaling is left to onLayout.
                        if (sourceBitmap != null && viewWidth > 0 && viewHeight > 0) {
                            scaledBitmap = DisplayUtils.scaleBitmap(sourceBitmap, viewWidth, viewHeight);
                            postInvalidate();
                        }
                    }
                });

        setOnClickListener(new ClickListener() {
            @Override
            public void onViewClick(View arg0) {
                // Clicks are ignored only when the image is fully faded; a partly visible image
                // still opens the link.
                if (getNPCState() != State.STATE_ALL_HIDE) {
                    AppLinkUtils.openLink(getContext(), activityInfo.jumpLink, null);
                }
            }

            @Override
            public STInfoClick createClickInfo() {
                return StInfoFactory.newClick(0, 0, 0, 6013, 0, 0, 200, null);
            }
        });

    }

    /**
     * 卡片滚动
     *
     * @param distance 滚动距离，用于算出当前应当在 Y 轴上的偏移量
     */
    public void scroll(int distance) {
        // This local variable shadows the viewHeight field and reads the current height directly.
        int viewHeight = getHeight();
        // Example: with a screen height of 1800, sizeUnit is 600, so on a 300 px view a distance
        // of 60 adds 300*60/600 = 30 to offsetY and removes 0.1 from alpha. Negative distances
        // move the image back up and restore alpha. The compound assignment truncates the sum to
        // an int, so a step worth less than one pixel leaves offsetY unchanged.
        offsetY += viewHeight * distance / sizeUnit;
        alpha -= distance / sizeUnit;

        // Clamping keeps the image between its resting position and one view height down, and
        // keeps alpha within 0 to 1, so scrolling further past either end has no effect.
        if (offsetY > viewHeight) {
            offsetY = viewHeight;
        }
        if (offsetY < 0) {
            offsetY = 0;
        }

        if (alpha < 0) {
            alpha = 0;
        }
        if (alpha > 1) {
            alpha = 1;
        }

        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (scaledBitmap != null) {
            // Maps alpha from the range 0 to 1 onto Paint's range of 0 to 255; for example, 0.5
            // gives 127.
            paint.setAlpha((int) (alpha * 255));
            canvas.drawBitmap(scaledBitmap, 0, offsetY, paint);
        }
    }

    /**
     * 当前 NPC 状态
     *
     * @return State 枚举
     */
    public State getNPCState() {
        // The exact float comparisons work because scroll clamps alpha to exactly 0 or 1 at the
        // ends; any value in between is STATE_OTHER.
        if (alpha == 1) {
            return State.STATE_ALL_SHOW;
        } else if (alpha == 0) {
            return State.STATE_ALL_HIDE;
        }
        return State.STATE_OTHER;
    }

}

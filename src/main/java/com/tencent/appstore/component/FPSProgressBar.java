/*
 * Draws a progress bar that, while an animated update runs, paints a shared bitmap over the filled
 * part, clipped to the current progress width, and steps the progress toward a target with delayed
 * handler messages. setMyProgress starts the stepping and sets animating; each step message raises
 * the progress and queues the next until the target is reached, while setProgress, clearAnimation
 * and hiding the view stop it. The three bitmaps are static and shared by every instance;
 * initResources decodes them lazily, they are recycled when the attached-instance count drops to
 * zero, and onDraw and attach decode them again when needed.
 */
package com.tencent.appstore.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

import com.nbc.appstore.R;
import com.tencent.basemodule.common.Global;
import com.tencent.basemodule.util.DisplayUtils;

public class FPSProgressBar extends ProgressBar {
    /**
     * Horizontal pixel position of the bitmap; Integer.MIN_VALUE marks it unset, after which
     * ensureOffset gives it -67dp, while setSize picks -67dp or -130dp.
     */
    public int startOffset;
    /**
     * Added to startOffset when drawing; it stays 0 unless a caller changes it.
     */
    public int extraOffset;
    public int reserved1;
    public int reserved2;
    public int reserved3;
    /**
     * Amount added by each step message; setMyProgress recomputes it for every animated update.
     */
    public int progressStep;
    public Context context;
    /**
     * An animated update whose target fraction of max is at or above this ratio jumps straight to
     * the target instead of stepping.
     */
    public float completeRatio;
    /**
     * Volatile because onDraw reads it while progress and visibility calls write it; onDraw paints
     * the bitmap only while it is true.
     */
    public volatile boolean animating;
    public Size size;
    /**
     * Static bitmaps shared by all instances; TINY and SMALL draw smallBitmap and MIDDLE draws
     * middleBitmap.
     */
    public static Bitmap smallBitmap;
    public static Bitmap middleBitmap;
    public static Bitmap largeBitmap;
    /**
     * Number of instances currently attached to a window, raised in onAttachedToWindow and lowered
     * in onDetachedFromWindow.
     */
    private static int attachedCount;
    public Paint paint;
    public Handler handler;
    /**
     * Upper bound for the step messages; a step that would pass it is not applied.
     */
    public int targetProgress;

    public enum Size {
        TINY, SMALL, MIDDLE
    }

    public FPSProgressBar(Context context) {
        // The two-argument constructor already runs initWithContext, so this second call only
        // re-checks an offset and bitmaps that are already set.
        this(context, null);
        this.initWithContext(context);
    }

    public FPSProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        // These values are assigned after super returns, so they replace anything stored while the
        // ProgressBar constructor ran.
        this.startOffset = Integer.MIN_VALUE;
        this.extraOffset = 0;
        this.reserved1 = -1;
        this.reserved2 = -1;
        this.reserved3 = -1;
        this.progressStep = 1;
        this.completeRatio = 0.95f;
        this.animating = false;
        this.size = Size.SMALL;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Bound to the thread that creates the view; message 1 forces a redraw and message 2 is
        // one animation step.
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        invalidate();
                        break;
                    case 2:
                        // Example: progress 10, step 6, target 40 and max 100 give 16, 22, 28, 34,
                        // 40 at 50 ms intervals, after which 46 passes the target and the chain
                        // stops; a step that reaches max is never applied.
                        int progress = getProgress() + progressStep;
                        if (progress < getMax() && progress <= targetProgress) {
                            // Calls ProgressBar's setProgress directly, because the override here
                            // would clear animating and remove the queued step messages.
                            FPSProgressBar.super.setProgress(progress);
                            handler.sendEmptyMessageDelayed(2, 50);
                        }
                        break;
                }
            }
        };
        this.initWithContext(context);
    }

    public FPSProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        // Same initial state and step handler as the two-argument constructor.
        this.startOffset = Integer.MIN_VALUE;
        this.extraOffset = 0;
        this.reserved1 = -1;
        this.reserved2 = -1;
        this.reserved3 = -1;
        this.progressStep = 1;
        this.completeRatio = 0.95f;
        this.animating = false;
        this.size = Size.SMALL;
        this.paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        invalidate();
                        break;
                    case 2:
                        int progress = getProgress() + progressStep;
                        if (progress < getMax() && progress <= targetProgress) {
                            FPSProgressBar.super.setProgress(progress);
                            handler.sendEmptyMessageDelayed(2, 50);
                        }
                        break;
                }
            }
        };
        this.initWithContext(context);
    }

    public synchronized void setSize(Size size) {
        this.size = size;
        // Only MIDDLE takes the wider -130dp offset; TINY and SMALL share -67dp with the default
        // from ensureOffset.
        if (size != Size.TINY && size != Size.SMALL) {
            this.startOffset = -DisplayUtils.dpToPxSafe(Global.getApp(), 130f);
        } else {
            this.startOffset = -DisplayUtils.dpToPxSafe(Global.getApp(), 67f);
        }
    }

    public void ensureOffset() {
        // Leaves any offset already chosen by setSize in place.
        if (this.startOffset == Integer.MIN_VALUE) {
            this.startOffset = -DisplayUtils.dpToPxSafe(Global.getApp(), 67f);
        }
    }

    public void loadBitmaps() {
        // An OutOfMemoryError is swallowed, which leaves the remaining fields null or recycled;
        // drawClipped skips such bitmaps, so the bar then draws without the overlay.
        try {
            // Each bitmap is decoded only when it is absent or recycled, so repeated calls from
            // onDraw cost little once all three are loaded.
            if (FPSProgressBar.smallBitmap == null || FPSProgressBar.smallBitmap.isRecycled()) {
                FPSProgressBar.smallBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.gg);
            }
            if (FPSProgressBar.middleBitmap == null || FPSProgressBar.middleBitmap.isRecycled()) {
                FPSProgressBar.middleBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.ge);
            }
            if (FPSProgressBar.largeBitmap == null || FPSProgressBar.largeBitmap.isRecycled()) {
                FPSProgressBar.largeBitmap = BitmapFactory.decodeResource(this.getContext().getResources(), R.drawable.gf);
            }
        } catch (OutOfMemoryError error) {
        }
    }

    public void initResources() {
        this.ensureOffset();
        this.loadBitmaps();
    }

    public void initWithContext(Context context) {
        // A null context, as passed from onAttachedToWindow, keeps the stored one and only reloads
        // resources.
        if (context != null) {
            this.context = context;
        }
        this.initResources();
    }

    public void setConvertedProgress(int progress) {
        setProgress(progress);
    }

    @Override
    public void setProgress(int progress) {
        // A direct set records the value as the new target and ends any animated stepping before
        // applying it.
        targetProgress = progress;
        animating = false;
        clearAnimation();
        super.setProgress(progress);
    }

    public void setMyProgress(int progress) {
        animating = true;
        targetProgress = progress;
        float f = (float) progress / (float) getMax();
        // Stepping is used only for a non-zero target below completeRatio of max that does not
        // move backwards; any other value is applied at once through ProgressBar, and animating
        // stays true.
        if (progress != 0 && !(f >= completeRatio) && progress >= super.getProgress()) {
            // Splits the gap into about six steps: current 10 and target 40 give 30 / 6 + 1 = 6
            // per step, and the +1 keeps the step at least 1 when the gap is under 6.
            progressStep = (progress - getProgress()) / 6 + 1;
            handler.sendEmptyMessage(2);
        } else {
            super.setProgress(progress);
        }
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Decodes any bitmap that is missing or recycled before drawing.
        this.initWithContext(context);
        if (!animating) {
            return;
        }
        Bitmap bitmap = null;
        if (size == Size.TINY || size == Size.SMALL) {
            bitmap = smallBitmap;
        } else if (size == Size.MIDDLE) {
            bitmap = middleBitmap;
        }
        this.drawClipped(canvas, bitmap);
    }

    @Override
    public void clearAnimation() {
        // ProgressBar's constructor can call setProgress, and through it this method, before the
        // handler field is assigned.
        if (handler != null) {
            handler.removeMessages(2);
        }
        animating = false;
        super.clearAnimation();
    }

    public void drawClipped(Canvas canvas, Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Width of the filled part: progress 30 of max 100 on a 300 px view gives 90 px.
            int width = (int) (((float) getProgress() / (float) getMax()) * (float) getWidth());
            Rect rect = new Rect(0, 0, width, getHeight());
            try {
                // Clipping to that rectangle leaves visible only the part of the bitmap over the
                // filled region; the bitmap starts at startOffset plus extraOffset, a negative
                // position by default.
                canvas.clipRect(rect);
                canvas.drawBitmap(bitmap, (float) (startOffset + extraOffset), 0.0f, paint);
                canvas.save(Canvas.MATRIX_SAVE_FLAG |
                        Canvas.CLIP_SAVE_FLAG |
                        Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                        Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                        Canvas.CLIP_TO_LAYER_SAVE_FLAG);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        attachedCount++;
        initWithContext(null);
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeMessages(2);
        // The static bitmaps are shared, so they are recycled only when the last attached instance
        // detaches; they are decoded again on the next attach or draw.
        attachedCount--;
        Bitmap[] bitmaps = new Bitmap[]{FPSProgressBar.smallBitmap, FPSProgressBar.middleBitmap, FPSProgressBar.largeBitmap};
        // The count check sits in the loop condition, so nothing is recycled while other instances
        // remain attached.
        for (int i = 0; attachedCount <= 0 && i < bitmaps.length; i++) {
            if (bitmaps[i] != null && !bitmaps[i].isRecycled()) {
                bitmaps[i].recycle();
                bitmaps[i] = null;
            }
        }
        super.onDetachedFromWindow();
    }

    @Override
    public void setVisibility(int visibility) {
        if (getVisibility() != visibility) {
            // Hiding the bar stops the stepping so no step messages run for a hidden view; setting
            // the same visibility again does nothing.
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                this.clearAnimation();
            }
            super.setVisibility(visibility);
        }
    }
}

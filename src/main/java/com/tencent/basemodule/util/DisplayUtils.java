/*
 * Converts dp values to pixels, reads the screen size from display metrics and resizes bitmaps
 * with a scaling matrix. Methods that take a Context use that context's density; the others read
 * the application from Global. dpToPixelByDpi caches the density DPI in a static field after its
 * first call.
 */
package com.tencent.basemodule.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

import com.tencent.basemodule.common.Global;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 *
 * 屏幕相关工具
 *
 */
public class DisplayUtils {

    private static final AtomicInteger idCounter = new AtomicInteger(1);

    public static float cachedDensityDpi = 0f;
    public static HashMap<Integer, Float> scaleByScreenWidth = new HashMap<Integer, Float>();
    public static float unusedScale = 0f;
    static {
        scaleByScreenWidth.put(480, 1.5f);
        scaleByScreenWidth.put(720, 2.0f);
        scaleByScreenWidth.put(1080, 3.0f);
        scaleByScreenWidth.put(1440, 3.5f);
    }

    public static int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel for non-negative values: 10
        // dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dp * scale + 0.5f);
    }

    public static int dpToPxSafe(Context context, float dp) {
        if (context != null) {
            return dpToPx(context, dp);
        } else {
            // With no context there are no metrics to read, so a fixed density of 2.75 is assumed.
            return (int)(dp * 2.75 + 0.5);
        }
    }

    public static float dpToPixelByDpi(float dp) {
        // 0 marks "not read yet". The DPI read on the first call is reused afterwards, so a later
        // density change is not picked up.
        if (cachedDensityDpi == 0f) {
            cachedDensityDpi = Global.getApp().getResources().getDisplayMetrics().densityDpi;
        }
        float factor = 160f;
        // 160 DPI is Android's baseline, where 1 dp equals 1 px. For example, 10 dp at 480 DPI
        // gives 30 px.
        return dp * cachedDensityDpi / factor;
    }

    public static int dpToPixelInt(float dp) {
        // Truncates instead of rounding, so 2.9 px becomes 2, unlike dpToPx.
        return (int)dpToPixelByDpi(dp);
    }

    public static int screenWidth() {
        DisplayMetrics metrics = Global.getApp().getResources().getDisplayMetrics();
        return metrics.widthPixels;
    }

    public static int screenHeight() {
        DisplayMetrics metrics = Global.getApp().getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Matrix matrix = new Matrix();
        // The two axes are scaled independently, so the aspect ratio changes whenever the target
        // ratio differs from the source ratio.
        float scaleX = (float)newWidth / ((float)width);
        float scaleY = (float)newHeight / ((float)height);
        matrix.postScale(scaleX, scaleY);

        // Passing true for the filter flag smooths the scaled pixels with bilinear filtering.
        Bitmap resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
        return resultBitmap;
    }
}

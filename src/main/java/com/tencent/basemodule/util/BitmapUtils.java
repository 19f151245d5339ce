/*
 * Bitmap helpers on the platform graphics classes. loadScaledBitmap reads only the image bounds to
 * work out a target height, then loadBitmap decodes again with a power-of-two sample size from
 * sampleSize and finishes with an exact rescale when the decoded size differs. drawableToBitmap
 * reuses a drawable's own bitmap when it has one and otherwise renders it; scaleBitmap and
 * bitmapFromResource stand alone.
 */
package com.tencent.basemodule.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.tencent.basemodule.common.Global;

public class BitmapUtils {

    public static Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // The drawable's bitmap is returned as is, not copied, so recycling the result also
        // recycles the drawable's bitmap.
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Drawables without a size, such as a plain colour, report -1, and createBitmap rejects
        // sides below 1, so each side is at least 1 pixel.
        int width = Math.max(drawable.getIntrinsicWidth(), 1);
        int height = Math.max(drawable.getIntrinsicHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Decodes the image file at path to exactly width x height.
     */
    public static Bitmap loadBitmap(String path, Bitmap.Config config, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This first pass fills only outWidth and outHeight; no pixels are allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;
        options.inPreferredConfig = config;
        // Example: a 1000x800 file asked for at 200x150 gets sample 4, since 1000/8 = 125 is below
        // 200; it decodes to 250x200 and is then scaled to 200x150.
        options.inSampleSize = sampleSize(options.outWidth, options.outHeight, width, height);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A failed decode returns null; an exact size match is returned without a second bitmap.
        if (bitmap == null || (bitmap.getWidth() == width && bitmap.getHeight() == height)) {
            return bitmap;
        }
        // Scaling ignores the aspect ratio, so a target of a different shape stretches the image.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Decodes the image file at path scaled to maxWidth; a height of -1 keeps the aspect ratio.
     */
    public static Bitmap loadScaledBitmap(String path, int maxWidth, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // An unreadable or non-image file leaves non-positive bounds, giving null before any full
        // decode.
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        // The long cast keeps height times maxWidth from overflowing int; e.g. 3000x2000 with
        // maxWidth 600 gives 2000*600/3000 = 400, and a very wide image that rounds to 0 is raised
        // to 1 below.
        int targetHeight = height > 0 ? height : (int) ((long) options.outHeight * maxWidth / options.outWidth);
        return loadBitmap(path, Bitmap.Config.ARGB_8888, maxWidth, Math.max(targetHeight, 1));
    }

    /**
     * The bitmap scaled to width x height and cut to a circle (the round image shape).
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int width, int height) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        BitmapShader shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        Matrix matrix = new Matrix();
        // Separate x and y scales stretch the source to fill width x height before it is cut.
        matrix.setScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        shader.setLocalMatrix(matrix);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(shader);
        // The diameter is the shorter side, centred, and everything outside stays transparent;
        // e.g. 100x60 gives a circle of radius 30 with clear bands at the sides.
        new Canvas(result).drawCircle(width / 2f, height / 2f, Math.min(width, height) / 2f, paint);
        return result;
    }

    public static Bitmap bitmapFromResource(int resId) {
        // Needs Global's app to be set; the result is null when the resource cannot be decoded as
        // a bitmap.
        return BitmapFactory.decodeResource(Global.getApp().getResources(), resId);
    }

    private static int sampleSize(int outWidth, int outHeight, int width, int height) {
        int sample = 1;
        // Doubles only while both halved sides stay at or above the target, so the decode is never
        // smaller than asked; expects a positive width and height.
        while (outWidth / (sample * 2) >= width && outHeight / (sample * 2) >= height) {
            sample *= 2;
        }
        return sample;
    }
}

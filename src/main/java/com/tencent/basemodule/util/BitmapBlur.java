/*
 * Blurs a bitmap and trims 3 percent from each edge. stackBlur copies the pixels into an int array
 * and runs box-blur passes. Each pass writes its output transposed, so running two passes in a row
 * blurs the image horizontally and then vertically, and the pixels come back in their first
 * orientation. weightedBlurPass then runs a three-tap pass that uses the fractional part of the
 * radius. blurAndTrim wraps this, crops the result and asks for garbage collection if anything
 * fails.
 */
package com.tencent.basemodule.util;

import android.graphics.Bitmap;

import com.tencent.basemodule.common.systemevent.MemoryTrimmer;

public class BitmapBlur {

    public static Bitmap blur(Bitmap bitmap, int width, int height) {
        // Uses radius 12 in both directions; the width and height arguments are not used.
        return blurAndTrim(bitmap, width, height, 12, 12);
    }

    public static Bitmap blurAndTrim(Bitmap bitmap, int blurWidth, int blurHeight, int widthRadius, int heightRadius) {
        Bitmap trimmedBitmap = null;
        if (bitmap != null) {
            try {
                // A scale of 3 runs three pairs of box-blur passes, which brings the result close
                // to a Gaussian blur.
                Bitmap blurBitmap = stackBlur(bitmap, 3, widthRadius, heightRadius);
                if (bitmap != bitmap && bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                    bitmap = null;
                }

                if (blurBitmap != null) {
                    // Example: a 200x100 result gives dx 6 and dy 3, so the cropped bitmap is
                    // 188x94.
                    int dx = (int) (blurBitmap.getWidth() * 0.03F);
                    int dy = (int) (blurBitmap.getHeight() * 0.03F);
                    // Trimming depends only on dy. An image shorter than 34 pixels gives dy 0 and
                    // is returned uncropped.
                    if (dy > 0) {
                        trimmedBitmap = Bitmap.createBitmap(blurBitmap, dx, dy, blurBitmap.getWidth() - (dx << 1), blurBitmap.getHeight() - (dy << 1));
                        if (!blurBitmap.isRecycled()) {
                            blurBitmap.recycle();
                        }
                        blurBitmap = null;
                    } else {
                        trimmedBitmap = blurBitmap;
                    }
                }
            } catch (Throwable e) {
                // On any failure the method returns whatever trimmedBitmap holds, which is null
                // unless the crop already finished.
                MemoryTrimmer.getInstance().requestGc();
            }
        }
        return trimmedBitmap;
    }

    /**
     * Returns null when sentBitmap is null. If an error is swallowed after the allocation, the new
     * bitmap is returned without the blurred pixels.
     */
    public static Bitmap stackBlur(Bitmap sentBitmap, int scale, int widthRadius, int heightRadius) {
        Bitmap bitmap = null;
        if (sentBitmap != null) {
            try {
                int width = sentBitmap.getWidth();
                int height = sentBitmap.getHeight();
                int screenSize = width * height;
                int[] pixels = new int[screenSize];
                int[] cache = new int[screenSize];
                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                sentBitmap.getPixels(pixels, 0, width, 0, 0, width, height);

                for (int i = 0; i < scale; i++) {
                    boxBlurPass(pixels, cache, width, height, widthRadius);
                    boxBlurPass(cache, pixels, height, width, heightRadius);
                }

                weightedBlurPass(pixels, cache, width, height, widthRadius);
                weightedBlurPass(cache, pixels, height, width, heightRadius);
                bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            } catch (Exception | OutOfMemoryError e) {
            } catch (Error e) {
            }
        }
        return bitmap;
    }

    /**
     * Blurs each row with a sliding window of 2r+1 pixels and writes pixel (x, y) to out[x*height
     * + y], so the output is transposed.
     */
    public static void boxBlurPass(int[] in, int[] out, int width, int height, float radius) {
        int widthMinus1 = width - 1;
        int r = (int) radius;
        int tableSize = 2 * r + 1;
        // A channel sum is at most 255 times tableSize, so divide[sum] gives the window mean
        // without a division. Example: r 12 gives 25 taps and 6400 entries.
        int[] divide = new int[256 * tableSize];

        int inIndex = 0;
        int outIndex;
        for (outIndex = 0; outIndex < 256 * tableSize; ++outIndex) {
            divide[outIndex] = outIndex / tableSize;
        }

        for (int y = 0; y < height; y++) {
            int a = 0;
            int g = 0;
            int b = 0;
            int rsum = 0;
            // The first window clamps its indices to the row, so pixels to the left of the row
            // repeat the first pixel.
            for (int i = -r; i <= r; i++) {
                int rgb = in[inIndex + clamp(i, 0, width - 1)];
                a += (rgb >> 24) & 0xFF;
                rsum += (rgb >> 16) & 0xFF;
                g += (rgb >> 8) & 0xFF;
                b += rgb & 0xFF;
            }

            outIndex = y;

            for (int x = 0; x < width; x++) {
                out[outIndex] = (divide[a] << 24) | (divide[rsum] << 16) | (divide[g] << 8) | divide[b];

                // Slides the window by adding the pixel that enters on the right and removing the
                // one that leaves on the left, with both indices clamped to the row.
                int i1 = x + r + 1;
                if (i1 > widthMinus1) {
                    i1 = widthMinus1;
                }

                int i2 = x - r;
                if (i2 < 0) {
                    i2 = 0;
                }

                int rgb1 = in[inIndex + i1];
                int rgb2 = in[inIndex + i2];
                a += ((rgb1 >> 24) & 0xFF) - ((rgb2 >> 24) & 0xFF);
                // The masked difference is a multiple of 65536, so the arithmetic shift keeps its
                // sign.
                rsum += ((rgb1 & 0xFF0000) - (rgb2 & 0xFF0000)) >> 16;
                g += ((rgb1 & 0xFF00) - (rgb2 & 0xFF00)) >> 8;
                b += (rgb1 & 0xFF) - (rgb2 & 0xFF);
                outIndex += height;
            }

            inIndex += width;
        }
    }

    /**
     * Mixes each interior pixel with its left and right neighbours, weighted by the fractional
     * radius f and scaled by 1/(1+2f), and writes the output transposed. With the integer radii
     * from stackBlur, f is 0, so each interior pixel is copied unchanged.
     */
    public static void weightedBlurPass(int[] in, int[] out, int width, int height, float radius) {
        float f = radius - (int) radius;
        float frac = 1.0F / (1.0F + 2.0F * f);
        int count = 0;

        for (int y = 0; y < height; ++y) {
            // 每一行的首尾像素都取自输入的第一行
            out[y] = in[0];
            int outIndex = y + height;

            for (int x = 1; x < width - 1; ++x) {
                int pos = count + x;
                int left = in[pos - 1];
                int center = in[pos];
                int right = in[pos + 1];
                // The inner cast truncates the weighted neighbour sum before the centre value is
                // added.
                int a = (int) (((int) ((((left >> 24) & 0xFF) + ((right >> 24) & 0xFF)) * f) + ((center >> 24) & 0xFF)) * frac);
                int r = (int) (((int) ((((left >> 16) & 0xFF) + ((right >> 16) & 0xFF)) * f) + ((center >> 16) & 0xFF)) * frac);
                int g = (int) (((int) ((((left >> 8) & 0xFF) + ((right >> 8) & 0xFF)) * f) + ((center >> 8) & 0xFF)) * frac);
                int b = (int) (((int) (((left & 0xFF) + (right & 0xFF)) * f) + (center & 0xFF)) * frac);

                out[outIndex] = (a << 24) | (r << 16) | (g << 8) | b;
                outIndex += height;
            }

            out[outIndex] = in[width - 1];
            count += width;
        }

    }

    /**
     * Example: clamp(-3, 0, 9) is 0 and clamp(12, 0, 9) is 9.
     */
    public static int clamp(int x, int a, int b) {
        return x < a ? a : Math.min(x, b);
    }

}

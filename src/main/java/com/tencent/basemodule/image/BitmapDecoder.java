/*
 * Decodes image bytes into a sampled Bitmap in two passes. createDecodeOptions builds a
 * bounds-only options object. decodeSampledBitmap fills its sizes, lets computeSampleOptions turn
 * that same object into the real decode options, and decodes with one retry after an
 * OutOfMemoryError. Caller-supplied options replace sampling with density scaling; without them,
 * screens with density below 2 get an extra proportional downscale.
 */
package com.tencent.basemodule.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;

import com.tencent.basemodule.common.systemevent.MemoryTrimmer;
import com.tencent.basemodule.util.DeviceUtils;

import java.io.ByteArrayInputStream;
import java.lang.reflect.Field;

/**
 * Bitmap解码器
 */
public class BitmapDecoder {
    /**
     * 获取默认的Bitmap解码配置
     */
    public static Options createDecodeOptions() {
        Options options = new Options();
        // 只返回大小信息
        options.inJustDecodeBounds = true;
        // 当系统内存不足时，存储Bitmap的内存可以被回收
        options.inPurgeable = true;
        // 引用的Bitmap对象存储的内存可共享
        options.inInputShareable = true;
        // 设置decoder采样数为1
        options.inSampleSize = 1;
        // The flag is set by reflection, so where the field is absent or inaccessible the
        // exception is swallowed and the options come back without it.
        try {
            // 反射获取nativeAllocField属性，令Bitmap的存储信息持有于native代码上
            Field nativeAllocField = Options.class.getField("inNativeAlloc");
            nativeAllocField.setBoolean(options, true);
        } catch (IllegalArgumentException e) {
        } catch (SecurityException e) {
        } catch (IllegalAccessException e) {
        } catch (NoSuchFieldException e) {
        }
        return options;
    }

    /**
     * 加载指定大小的bitmap缩略图
     * 
     * @param bitmapBytes bitmap字节数组
     * @param reqWidth 指定bitmap的目标宽度，为0则取bitmap的宽度
     * @param reqHeight 指定bitmap的目标高度，为0则取bitmap的高度
     * @return 如果失败，则返回null
     */
    public static Bitmap decodeSampledBitmap(byte[] bitmapBytes, int reqWidth, int reqHeight, Options options) {
        if (bitmapBytes == null) {
            return null;
        }

        // 设置解码参数
        Options decodeOptions = createDecodeOptions();

        // Bounds-only pass: only outWidth/outHeight are filled, and undecodable bytes leave them
        // non-positive, which returns null below.
        BitmapFactory.decodeByteArray(bitmapBytes, 0,
                bitmapBytes.length + 0, decodeOptions);
        int imgWidth = decodeOptions.outWidth;
        int imgHeight = decodeOptions.outHeight;
        // 0表示取原始的bitmap数据
        reqWidth = reqWidth == 0 ? decodeOptions.outWidth : reqWidth;
        reqHeight = reqHeight == 0 ? decodeOptions.outHeight : reqHeight;

        // bitmap大小有问题，返回
        if (decodeOptions.outHeight <= 0 || decodeOptions.outWidth <= 0) {
            return null;
        }

        // 配置decode参数
        Options sampleOptions = computeSampleOptions(decodeOptions, reqWidth, reqHeight);
        if (null != options) {
            sampleOptions.inDensity = options.inDensity;
            sampleOptions.inScreenDensity = options.inScreenDensity;
            sampleOptions.inTargetDensity = options.inTargetDensity;
            // With caller options the sample size is forced back to 1, and BitmapFactory scales by
            // inTargetDensity/inDensity instead; 480 and 320 turn a 480x480 image into 320x320.
            sampleOptions.inSampleSize = 1;
        }

        Bitmap bitmap = null;
        if (null == options) {
            try {
                bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0,
                        bitmapBytes.length + 0, sampleOptions);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                MemoryTrimmer.getInstance().requestGc();
                // There is only one retry: the sample size grows by one, and a second
                // OutOfMemoryError propagates to the caller.
                sampleOptions.inSampleSize++;
                bitmap = BitmapFactory.decodeByteArray(bitmapBytes, 0,
                        bitmapBytes.length + 0, sampleOptions);
            }
        } else {
            ByteArrayInputStream bais = new ByteArrayInputStream(bitmapBytes);
            try {
                bitmap = BitmapFactory.decodeStream(bais, null, sampleOptions);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                MemoryTrimmer.getInstance().requestGc();
                sampleOptions.inSampleSize++;
                bitmap = BitmapFactory.decodeStream(bais, null, sampleOptions);
            }
        }

        if (bitmap != null) {
            // Only the path without caller options is scaled again, and only for a screen density
            // above 0 and below 2; at 1.5 a 400x300 decode becomes 300x225.
            float screenDensity = -1;
            // ｌｄｐｉ 使用系统的缩放功能
            if ((null == options) && (screenDensity = DeviceUtils.screenDensity) > 0
                    && screenDensity - (float) 2.0 < 0) {

                // The scale uses the sampled bitmap size.
                int scale_height = (int) (bitmap.getHeight() * screenDensity / (float) 2.0);
                int scale_width = (int) (bitmap.getWidth() * screenDensity / (float) 2.0);

                Bitmap scaleBitmap = null;
                try {
                    // On any failure the unscaled bitmap is returned. The original is recycled
                    // only when a distinct scaled copy exists, because recycling the returned
                    // bitmap would make it unusable.
                    scaleBitmap = Bitmap.createScaledBitmap(bitmap, scale_width, scale_height, true);
                } catch (Throwable e) {
                    e.printStackTrace();
                    MemoryTrimmer.getInstance().requestGc();
                    scaleBitmap = bitmap;
                }
                // 回收原始bitmap空间
                if (scaleBitmap != bitmap) {
                    bitmap.recycle();
                }

                return scaleBitmap;

            }
        }

        return bitmap;
    }

    /**
     * 计算Bitmap的采样数
     * 
     * @param options Bitmap的解码配置
     * @param reqWidth 期望后Bitmap的宽度
     * @param reqHeight 期望后Bitmap的高度
     * @return 返回更新采样数的Options
     */
    public static Options computeSampleOptions(Options options, int reqWidth, int reqHeight) {
        // The both-sides mode: both sampled sides stay at or above the request.
        return computeSampleOptionsMode(options, reqWidth, reqHeight, false);
    }

    /**
     * 计算Bitmap的采样数
     * 
     * @param options Bitmap的解码配置
     * @param reqWidth 期望后Bitmap的宽度
     * @param reqHeight 期望后Bitmap的高度
     * @param either 只要有一边满足即可
     * @return 返回更新采样数的Options
     */
    public static Options computeSampleOptionsMode(Options options, int reqWidth, int reqHeight,
            boolean either) {
        // Counts up from 2 until the sampled image falls below the request, then steps back one,
        // so the result is never below 1. It keeps both sides at or above the request, or with
        // either set at least one side. For 1000x600 and 300x300 without either, the height is 200
        // at 3, so 2 is returned, giving 500x300. Clearing inJustDecodeBounds lets the same object
        // drive the real decode.
        options.inJustDecodeBounds = false;
        options.inSampleSize = 2;
        if (either) {
            while (true) {
                if (options.outWidth / options.inSampleSize < reqWidth
                        && options.outHeight / options.inSampleSize < reqHeight) {
                    break;
                }
                options.inSampleSize++;
            }
        } else {
            while (true) {
                if (options.outWidth / options.inSampleSize < reqWidth
                        || options.outHeight / options.inSampleSize < reqHeight) {
                    break;
                }
                options.inSampleSize++;
            }
        }
        options.inSampleSize--;
        return options;
    }

}

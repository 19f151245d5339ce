/*
 * Holds one lazily created options object, shared by every caller, that makes BitmapFactory treat
 * images as 480 dpi and scale them to the device's density.
 */
package com.tencent.basemodule.image;

import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.tencent.basemodule.common.Global;

/**
 * 图片解码配置处理器
 */
public class DecodeOptionsHolder {
    private static DecodeOptionsHolder instance;

    private BitmapFactory.Options options;

    public static synchronized DecodeOptionsHolder getInstance() {
        if (null == instance) {
            synchronized (DecodeOptionsHolder.class) {
                if (null == instance) {
                    instance = new DecodeOptionsHolder();
                }
            }
        }
        return instance;
    }

    /**
     * @return Bitmap的解码配置
     */
    public BitmapFactory.Options getOptions() {
        if (null == options) {
            DisplayMetrics dm = Global.getApp().getResources().getDisplayMetrics();
            options = new BitmapFactory.Options();
            // With default scaling, a decode using these options scales by densityDpi/480, for
            // example 0.5 on a 240 dpi screen.
            options.inDensity = DisplayMetrics.DENSITY_XXHIGH;
            options.inScreenDensity = dm.densityDpi;
            options.inTargetDensity = dm.densityDpi;
        }
        return options;
    }
}

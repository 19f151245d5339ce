/*
 * Sets the window's status bar colour on Lollipop and later; earlier versions are left untouched.
 * Each RGB channel is scaled by 1 - alpha/255 and rounded, and any alpha in color is dropped.
 */
package com.tencent.appstore.statusbar;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.view.WindowManager;

/**
 * Tints the status bar. alpha (0-255) darkens the colour: 0 keeps it as given.
 */
public class StatusBarUtil {

    public static void setColor(Activity activity, int color, int alpha) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        // Example: alpha 51 gives keep 0.8, so a red of 200 becomes (int) 160.5 = 160.
        float keep = 1 - alpha / 255f;
        int tinted = Color.rgb((int) (Color.red(color) * keep + 0.5f), (int) (Color.green(color) * keep + 0.5f),
                (int) (Color.blue(color) * keep + 0.5f));
        // The translucent flag is cleared so the bar shows the colour set below.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(tinted);
    }
}

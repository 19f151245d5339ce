/*
 * Lazily created singleton whose constructor resolves the colours once; later reads of style reuse
 * them, so a theme change after first use is not picked up. titleSpacing and contentSpacing are
 * never set here and stay 0.
 */
package com.tencent.basemodule.notification;

import android.content.res.TypedArray;

import com.tencent.basemodule.common.Global;

/**
 * The system notification's text colours, read once from the platform's notification text
 * appearances, so that custom push layouts match the shade. The style stays null when they
 * cannot be read.
 */
public class NotificationConfig {

    public static class Style {
        public int titleColor;
        public int contentColor;
        public float titleSpacing;
        public float contentSpacing;
    }

    private static NotificationConfig instance;

    public Style style;

    public static synchronized NotificationConfig getInstance() {
        if (instance == null) {
            instance = new NotificationConfig();
        }
        return instance;
    }

    private NotificationConfig() {
        try {
            Style s = new Style();
            s.titleColor = textColor(android.R.style.TextAppearance_Material_Notification_Title);
            s.contentColor = textColor(android.R.style.TextAppearance_Material_Notification);
            style = s;
        } catch (Exception e) {
            // Any exception, e.g. when Global has no app yet, leaves style null for the rest of
            // the process, since the constructor runs only once.
            style = null;
        }
    }

    private static int textColor(int appearance) {
        TypedArray a = Global.getApp().obtainStyledAttributes(appearance, new int[] {android.R.attr.textColor});
        try {
            // A missing colour attribute yields the default 0, fully transparent, instead of an
            // exception.
            return a.getColor(0, 0);
        } finally {
            // Recycled on every path, as the platform requires of a TypedArray after use.
            a.recycle();
        }
    }
}

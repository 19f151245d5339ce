/*
 * Builds and optionally shows themed dialogs with one or two buttons on an Android activity, using
 * TwoButtonDialogView or OneButtonDialogView as the content. Callers fill a TwoButtonConfig or
 * OneButtonConfig subclass with texts and flags and implement its click and cancel callbacks. Each
 * builder reads the config, wires button listeners that run a callback and then dismiss the
 * dialog, and routes cancel events to config.onCancel. Every builder needs a live activity, either
 * passed in or taken from Global.getAllCurActivity(); a null or finishing activity yields no
 * dialog. The window is then centred and narrowed to the display width minus 80dp.
 */
package com.tencent.basemodule.viewcomponent.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.Spannable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.tencent.basemodule.R;
import com.tencent.basemodule.common.Global;

public class DialogHelper {
    /**
     * Settings shared by both button configs; DialogHelper's builders read title, message,
     * spannableMessage, cancelable and canceledOnTouchOutside from here.
     */
    public static abstract class DialogConfig {
        public boolean autoDismiss;
        public String title;
        public String subtitle;
        public String message;
        /**
         * Used only when message is null or empty, because both dialog views give a non-empty
         * plain message precedence.
         */
        public Spannable spannableMessage;
        public int iconResId = -1;
        /**
         * Applied through Dialog.setCancelable by show and createOneButtonDialog; false also
         * blocks back-press cancel, so onCancel is not reached that way.
         */
        public boolean cancelable = true;
        public boolean canceledOnTouchOutside = true;
        public boolean confirmOnBack = true;
        public int styleId = -1;
        public long timeoutMillis = -1;
    }


    /**
     * Button callbacks run from click listeners before the dialog is dismissed, and dismissing
     * after a click does not fire onCancel.
     */
    public static abstract class TwoButtonConfig extends DialogConfig {

        /**
         * Runs when the right-hand button area (positiveLayout) is tapped.
         */
        public abstract void onPositiveClick();

        /**
         * Runs when the left-hand negativeButton is tapped.
         */
        public abstract void onNegativeClick();

        /**
         * called when canceled 
         */
        public abstract void onCancel();

        /**
         * Null or empty keeps the label defined in the layout.
         */
        public String negativeText;
        public String positiveText;
        /**
         * Small extra label on the right button; only show() applies it, and on a given view only
         * the first non-empty value takes effect.
         */
        public String tailText;
        public boolean showTitle = true;

        /**
         * Moved into the dialog's extra area after being removed from any current parent.
         */
        public View extraView = null;
        public int extraViewGravity = -1;
        
        /**
         * A color resource id, not a color value, since it is resolved with
         * getResources().getColor; show() applies the style only when this and positiveBackground
         * are both non-zero.
         */
        public int positiveTextColor;
        /**
         * Drawable resource id used as the background of the right button area.
         */
        public int positiveBackground;
    }
    
    /**
     * onPositiveClick runs when the single button is tapped, before the dialog is dismissed.
     */
    public static abstract class OneButtonConfig extends DialogConfig {
        public abstract void onPositiveClick();

        public abstract void onCancel();

        public String buttonText;
        /**
         * False hides the title view; true shows it even when title is empty, keeping the layout's
         * own text.
         */
        public boolean showTitle = true;

    }

    /**
     * Shared listener that dismisses whichever dialog it is attached to, swallowing any error from
     * dismiss.
     */
    public static DialogInterface.OnClickListener DISMISS_LISTENER = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                dialog.dismiss();
            } catch (Throwable e) {
            }
        }
    };


    /**
     * create two button dialog
     * @param config
     */
    public static void show(final TwoButtonConfig config) {
        // Delegates with callerOnCurAc set to true.
        show(config, true);
    }


    public static void show(final TwoButtonConfig config, boolean callerOnCurAc) {
        Activity curAC =null;
        curAC = Global.getAllCurActivity();
        // The dialog is built only when Global.getAllCurActivity() returns an activity that is not
        // finishing; otherwise the call does nothing.
        if (curAC!=null && !curAC.isFinishing() || (callerOnCurAc && curAC!=null && !curAC.isFinishing())) {
            // Any Throwable while building or showing is swallowed, so a failure leaves no dialog
            // and the caller gets no signal.
            try {
                final Dialog dialog = new Dialog(curAC, R.style.dialog);
                dialog.setCancelable(config.cancelable);
                dialog.setCanceledOnTouchOutside(config.canceledOnTouchOutside);
                // Fires for back press or outside touch when the flags above allow it, not for
                // button clicks, which call dismiss.
                dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        config.onCancel();
                    }
                });
     
                final TwoButtonDialogView contentView = new TwoButtonDialogView(
                        curAC);
                
                // After a failed inflation the view's child fields are unset, so the method
                // returns before any setter touches them.
                if (!contentView.isInflated()) {
                    return;
                }
                // Order matters: setTitleAndMessage runs next and hides the title layout again
                // when title is null, even if showTitle is true.
                contentView.setHasTitle(config.showTitle);
                contentView.setTitleAndMessage(config.title, config.message, config.spannableMessage);
                if (config.extraView != null) {
                    contentView.setExtraView(config.extraView);
                }

                // Runs onNegativeClick then dismisses, and is passed below as the left-button
                // listener; a Throwable from the callback is swallowed and skips the dismiss.
                View.OnClickListener positiveListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (config != null) {
                            try {
                                config.onNegativeClick();
                                dialog.dismiss();
                            } catch (Throwable e) {
                            }
                        }
                    }
                };

                // Runs onPositiveClick then dismisses, and is passed below as the right-button
                // listener; an exception from the callback is not caught here, so dismiss is
                // skipped and the exception leaves the click handler.
                View.OnClickListener negativeListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (config != null) {
                            config.onPositiveClick();
                            try {
                                dialog.dismiss();
                            } catch (Throwable e) {
                            }
                        }
                    }
                };

                // The left button shows negativeText and runs onNegativeClick; the right one shows
                // positiveText and runs onPositiveClick.
                contentView.setButtons(config.negativeText, config.positiveText, positiveListener, negativeListener);
                // Null or empty tail text leaves the tail label hidden.
                contentView.setRightButtonTailText(config.tailText);
                if(config.positiveTextColor != 0 && config.positiveBackground != 0){
                    // Passing false styles the right-hand text and its layout, not the left
                    // button.
                    contentView.setPositiveStyle(false, config.positiveTextColor, config.positiveBackground);
                }

                ViewGroup.LayoutParams a = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                // The content fills the dialog's width and wraps its height.
                dialog.addContentView(contentView, a);
                dialog.setOwnerActivity(curAC);
                final Window window = dialog.getWindow();
                if (null != window) {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    // A NullPointerException anywhere in the window manager, display or
                    // Global.getApp() chain is swallowed, leaving the MATCH_PARENT layout set
                    // above.
                    try {
                        final WindowManager.LayoutParams params = window.getAttributes();
                        // Centres the window; the width below is display width minus 80dp in
                        // pixels, for example 1080 px at density 3.0 gives 1080 - 240 = 840 px.
                        params.gravity = Gravity.CENTER;

                        /**
                         * 设置双按钮弹框的宽度。目前给的宽度是左右共80dp的留白
                         */
                        params.width = (int) (window.getWindowManager().
                                getDefaultDisplay().
                                getWidth() -
                                80 *
                                        Global.getApp().getResources().getDisplayMetrics().density);
                        window.setAttributes(params);
                    } catch (NullPointerException e) {
                    }
                }
                // Checked again just before showing; if the activity is finishing, the built
                // dialog is dropped without being shown.
                boolean isFinishing = curAC.isFinishing();
                if (!isFinishing) {
                    dialog.show();
                }
            } catch (Throwable e) {
            }
        }

    }

    /**
     * Returns null when there is no current activity, it is finishing, or inflation failed;
     * otherwise the dialog is returned unshown.
     */
    public static Dialog createDialogOnCurrentActivity(final TwoButtonConfig config) {
        return createTwoButtonDialog(Global.getAllCurActivity(), config);
    }

    public static Dialog createDialog(Context context, TwoButtonConfig config) {
        // An Activity context is used directly; any other context falls back to the activity from
        // Global.getAllCurActivity().
        if (context instanceof Activity) {
            return createTwoButtonDialog((Activity)context, config);
        }
        else {
            return createDialogOnCurrentActivity(config);
        }
    }

    /**
     * create two button dialog
     * @param activity
     * @param config
     */
    public static Dialog createTwoButtonDialog(Activity activity, final TwoButtonConfig config) {
        // Builds but does not show the dialog, so the caller must call show(). Unlike show(), it
        // does not apply config.cancelable, canceledOnTouchOutside, tailText or the positive
        // style.
        if (activity == null || activity.isFinishing()) {
            return null;
        }

        final Dialog dialog = new Dialog(activity, R.style.dialog);
        // Always cancelable here, so back press reaches config.onCancel.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                config.onCancel();                
            }
        });


        final TwoButtonDialogView contentView = new TwoButtonDialogView(activity);
            if (!contentView.isInflated()) {
                return null;
            }
            contentView.setHasTitle(config.showTitle);
            contentView.setTitleAndMessage(config.title, config.message, config.spannableMessage);
            if (config.extraView != null) {
                contentView.setExtraView(config.extraView);
            }

            // Runs onNegativeClick for the left button; an exception from the callback is not
            // caught and skips the dismiss.
            View.OnClickListener positiveListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (config != null) {
                        config.onNegativeClick();
                        try {
                            dialog.dismiss();
                        } catch (Throwable e) {
                        }
                    }
                }
            };

            // Runs onPositiveClick for the right button area, then dismisses.
            View.OnClickListener negativeListener = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (config != null) {
                        config.onPositiveClick();
                        try {
                            dialog.dismiss();
                        } catch (Throwable e) {
                        }
                    }
                }
            };

            contentView.setButtons(config.negativeText, config.positiveText, positiveListener, negativeListener);
            
            ViewGroup.LayoutParams a = new ViewGroup.LayoutParams( ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            dialog.addContentView(contentView, a);
            dialog.setOwnerActivity(activity);
            final Window window = dialog.getWindow();
            if (null != window) {
                // Same sizing as show(): centred, with the width set to the display width minus
                // 80dp.
                try {
                    window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
    
                    final WindowManager.LayoutParams params = window.getAttributes();
                    params.gravity = Gravity.CENTER;
    
                    /*
                     * 设置双按钮弹框的宽度。目前给的宽度是左右共80dp的留白
                     */
                    params.width = (int) (window.getWindowManager().
                            getDefaultDisplay().
                            getWidth() -
                            80 *
                                    Global.getApp().getResources().getDisplayMetrics().density);
                    window.setAttributes(params);
                } catch (NullPointerException e) {
                }
            }

        
        // Returned unshown; showing and dismissing it is left to the caller.
        return dialog;

    }

    /**
     * Builds and shows a one-button dialog on the current activity. Returns null when there is no
     * usable activity, the content view cannot be constructed, or show() throws. If the activity
     * is finishing at the last check, the dialog is returned without being shown.
     */
    public static Dialog createOneButtonDialog(final OneButtonConfig config){
        Activity curAC=null;
        curAC = Global.getAllCurActivity();
        if (curAC==null || curAC.isFinishing()) {
            return null;
        }

        final Dialog dialog = new Dialog(curAC, R.style.dialog);
        dialog.setCancelable(config.cancelable);
        dialog.setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        dialog.setCanceledOnTouchOutside(config.canceledOnTouchOutside);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                config.onCancel();
            }
        });
        OneButtonDialogView contentView = null;
        // OneButtonDialogView inflates in its constructor without catching, so a layout failure
        // surfaces here and yields null.
        try{
            contentView  = new OneButtonDialogView(
                curAC);
        }catch (Throwable th){
            return null;
        }
        contentView.setContent(config.showTitle,config.title,config.message,config.spannableMessage);
        View.OnClickListener positiveListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (config != null) {
                    config.onPositiveClick();
                    try {
                        dialog.dismiss();
                    } catch (Throwable e) {
                    }
                }
            }
        };

        contentView.setPositiveButton(config.buttonText, positiveListener);


        ViewGroup.LayoutParams a = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.addContentView(contentView, a);
        dialog.setOwnerActivity(curAC);
        final Window window = dialog.getWindow();
        if (null != window) {
            try {
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                final WindowManager.LayoutParams params = window.getAttributes();
                // Centres the window; the width is the display width minus 80dp, for example 720
                // px at density 2.0 gives 720 - 160 = 560 px.
                params.gravity = Gravity.CENTER;
    
                /*
                 * 设置弹框的宽度。目前给的宽度是左右共80dp的留白
                 */
                params.width = (int) (window.getWindowManager().
                        getDefaultDisplay().
                        getWidth() -
                        80 *
                                Global.getApp().getResources().getDisplayMetrics().density);
                window.setAttributes(params);

            } catch (NullPointerException e) {
            }
        }
        boolean isFinishing = curAC.isFinishing();
        if (!isFinishing) {
            // Because a failing show returns null, a non-null result means the dialog was shown or
            // the activity was finishing.
            try {
                dialog.show();
            }catch (Exception e){
                return null;
            }
        }

        return dialog;
    }
}

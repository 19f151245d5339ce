/*
 * Starts an activity for a result, using window animations named in an options bundle. An optional
 * transition listener is registered in PageManager under a tag, and the tag is passed to the new
 * page as the extra activity_intent_id.
 */
package com.tencent.appstore.ui.transition;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.appstore.transition.ActivityTransitionListener;
import com.tencent.appstore.transition.page.PageManager;

public class ActivityLauncher {

    private static int enterAnim = 0;

    private static int exitAnim = 0;

    public static void startWithTransition(Activity activity, Intent intent, Bundle options,
            ActivityTransitionListener listener) {
        if (options != null) {
            int type = options
                    .getInt("kale:animType", 0);
            // Only type 1 uses the animation resources from the bundle. Any other type passes 0,
            // which tells overridePendingTransition to play no animation for that side.
            if (type == 1) {
                enterAnim = options
                        .getInt("kale:animEnterRes");
                exitAnim = options
                        .getInt("kale:animExitRes");
            } else {
                enterAnim = 0;
                exitAnim = 0;
            }

            // The tag is the caller's simple class name followed by the current time in
            // milliseconds.
            String tag = activity.getClass().getSimpleName()
                    + System.currentTimeMillis();
            if (listener != null) {
                PageManager.getInstance().register(tag, listener);
            }

            intent.putExtra("activity_intent_id", tag);
            intent.putExtras(options);
            activity.startActivityForResult(intent,
                    1314);

            activity.overridePendingTransition(enterAnim, exitAnim);
        } else {
            throw new RuntimeException("Bundle must be not null");
        }
    }
}

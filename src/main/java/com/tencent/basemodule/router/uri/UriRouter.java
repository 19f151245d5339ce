package com.tencent.basemodule.router.uri;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.HashMap;

/**
 * uri router.
 */
public class UriRouter {

    public UriRouter() {
    }

    public static Uri createUri(String scheme, String type, HashMap<String, String> params) {
        return LinkBuilder.build(scheme, type, params);
    }

    public static boolean routeIntent(Context context, Intent intent) {
        Uri uri = intent.getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            // For the tmast scheme, the hosts usbdebugmode, picbackup and connect are reported as
            // handled without going to LinkBuilder. getHost() can return null here, in which case
            // the intent goes to LinkBuilder.
            if (scheme != null && scheme.equals("tmast")) {
                String host = uri.getHost();
                return "usbdebugmode".equals(host) ? true : ("picbackup".equals(host) ? true : ("connect".equals(host) ? true
                        : LinkBuilder.handleIntent(context, intent)));
            }
        }

        // Any URI that is not tmast, or an intent with no data, goes to LinkBuilder.
        return LinkBuilder.handleIntent(context, intent);
    }
}

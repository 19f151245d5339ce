/*
 * Static helpers with no state besides the two suffix strings, which are public and not final, so
 * other code can replace them at run time.
 */
package com.tencent.basemodule.router.uri;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.Map;

/**
 * Builds in-app links ("scheme://host?k=v") and tells whether an intent can be opened.
 */
public class LinkBuilder {

    /**
     * Appended to a push action link that has no query yet, marking it as opened from a push.
     */
    public static String firstParamSuffix = "?" + RouterKeys.IS_FROM_PUSH_CLICK + "=1";

    /**
     * Appended to a push action link that already has a query.
     */
    public static String nextParamSuffix = "&" + RouterKeys.IS_FROM_PUSH_CLICK + "=1";

    public static Uri build(String scheme, String host, Map<String, String> params) {
        // The host is set as the authority, so a value such as "host:8080" keeps its port.
        Uri.Builder builder = new Uri.Builder().scheme(scheme).authority(host);
        // A null map gives a link with no query.
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                // appendQueryParameter encodes keys and values, so callers pass raw text; the
                // order follows the map's iteration, which a HashMap does not fix.
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build();
    }

    /**
     * True when some activity can open the intent.
     */
    public static boolean handleIntent(Context context, Intent intent) {
        // A null context or intent gives false instead of throwing; resolveActivity returns null
        // when no activity matches.
        return context != null && intent != null
                && intent.resolveActivity(context.getPackageManager()) != null;
    }
}

/*
 * Logs a warning under the PullToRefresh tag that names a deprecated attribute and its
 * replacement.
 */
package com.dorlavo.im.widget.refreshindicator;

import android.util.Log;

public class DeprecatedAttrLogger {

    public static void logDeprecatedAttr(String oldAttr, String newAttr) {
        Log.w("PullToRefresh", "You're using the deprecated " + oldAttr + " attr, please switch over to " + newAttr);
    }

}

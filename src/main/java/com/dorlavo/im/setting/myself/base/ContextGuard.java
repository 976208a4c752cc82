/*
 * Tells whether a context can no longer take UI work: an Activity defers to
 * ActivityUtils.isUnusable, and any other context fails only when it is null.
 */
package com.dorlavo.im.setting.myself.base;

import android.app.Activity;
import android.content.Context;

import com.lanvevo.android.util.ActivityUtils;

public class ContextGuard {
    protected static boolean isUnusable(Context context) {
        if (context instanceof Activity) {
            return ActivityUtils.isUnusable((Activity) context);
        } else {
            return context == null;
        }
    }
}

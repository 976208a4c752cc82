package com.dorlavo.im.utils;

import android.graphics.drawable.Drawable;

import com.dorlavo.im.R;

/**
 * The flag shown beside a group's title: the "ow" flag for an ow group, else the secured flag for
 * an encrypted one, else none.
 */
public final class GroupFlagUtils {

    private GroupFlagUtils() {
    }

    public static Drawable getTitleFlag(boolean owGroup, boolean encrypted) {
        if (owGroup) {
            return ViewMediaUtils.loadDrawable(R.drawable.icon_tips_create_robot_ow);
        }
        if (encrypted) {
            return ViewMediaUtils.loadDrawable(R.drawable.ml_chatting_safe);
        }
        return null;
    }
}

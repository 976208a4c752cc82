package com.dorlavo.im.chat.bottombar.widget;

import android.content.Context;

import com.dorlavo.im.utils.AppUtils;

/**
 * Sizes of the screen for the bottom bar's panels and the screens that share them.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(Context context, float dp) {
        return AppUtils.dpToPx(context, dp);
    }
}

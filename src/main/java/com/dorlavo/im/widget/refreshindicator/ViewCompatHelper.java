/*
 * Performs view operations that differ by API level. On Jelly Bean and newer it posts to the next
 * animation frame and uses setBackground. Older versions post with a 16 ms delay, about one frame
 * at 60 fps, and use setBackgroundDrawable.
 */
package com.dorlavo.im.widget.refreshindicator;

import android.annotation.TargetApi;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;

public class ViewCompatHelper {

    public static void postOnNextFrame(final View v, final Runnable runnable) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            JellyBeanCompatImpl.postOnAnimation(v, runnable);
        } else {
            v.postDelayed(runnable, 16);
        }
    }

    @SuppressWarnings("deprecation")
    public static void setBackgroundCompat(final View view, final Drawable background) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            JellyBeanCompatImpl.setBackground(view, background);
        } else {
            view.setBackgroundDrawable(background);
        }
    }

    /**
     * Keeps the Jelly Bean-only calls inside a class marked with TargetApi, so that only
     * SDK-checked paths reach them.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    static class JellyBeanCompatImpl {
        public static void postOnAnimation(final View v, final Runnable runnable) {
            v.postOnAnimation(runnable);
        }

        public static void setBackground(final View view, final Drawable background) {
            view.setBackground(background);
        }
    }
}

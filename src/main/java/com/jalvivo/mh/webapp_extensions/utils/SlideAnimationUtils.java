/*
 * Both animations move a view horizontally by fractions of its own width. enterAnimation moves it
 * from one width to the right back to its place, and exitAnimation moves it the reverse way; the
 * vertical position never moves.
 */
package com.jalvivo.mh.webapp_extensions.utils;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * The player's side panel slides in from the right edge and out to it.
 */
public final class SlideAnimationUtils {

    private SlideAnimationUtils() {
    }

    public static TranslateAnimation enterAnimation(int durationMs) {
        return slide(1f, 0f, durationMs);
    }

    public static TranslateAnimation exitAnimation(int durationMs) {
        return slide(0f, 1f, durationMs);
    }

    private static TranslateAnimation slide(float fromX, float toX, int durationMs) {
        // RELATIVE_TO_SELF makes 1f equal the view's width, so a 300 px panel enters from 300 px
        // right. fillAfter is not set, so after exit the view draws back in place unless the
        // caller hides it.
        TranslateAnimation animation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, fromX,
                Animation.RELATIVE_TO_SELF, toX, Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(durationMs);
        return animation;
    }
}

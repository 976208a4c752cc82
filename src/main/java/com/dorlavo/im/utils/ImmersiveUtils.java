package com.dorlavo.im.utils;

import android.app.Activity;
import android.view.View;

/**
 * Full-screen immersive mode: status and navigation bars hidden, shown again briefly by a swipe
 * from the edge.
 */
public final class ImmersiveUtils {

    private ImmersiveUtils() {
    }

    public static void setImmersive(Activity activity) {
        activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }
}

package com.dorlavo.im.widget.swipebacklayout;

import android.app.Activity;
import android.app.ActivityOptions;

import java.lang.reflect.Method;

/**
 * Switches an activity's window to translucent, so the screen below shows through a swipe.
 */
public final class SwipeBackUtils {

    private SwipeBackUtils() {
    }

    /**
     * Uses the platform's hidden Activity.convertToTranslucent; on a platform without it the
     * window stays as it is.
     */
    public static void convertActivityToTranslucent(Activity activity) {
        try {
            Class<?> callbackClass = null;
            for (Class<?> inner : Activity.class.getDeclaredClasses()) {
                if (inner.getSimpleName().contains("TranslucentConversionListener")) {
                    callbackClass = inner;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", callbackClass,
                    ActivityOptions.class);
            method.setAccessible(true);
            method.invoke(activity, null, null);
        } catch (Throwable t) {
            // not available on this platform
        }
    }
}

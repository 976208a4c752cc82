/*
 * Wraps WindowManager view additions and removals so that callers get a boolean result. An add
 * happens only when the view is not yet attached (KitKat and later) or has no parent (earlier
 * releases), and a failed add is logged and returns false. A removal needs a non-null manager and
 * view, and it uses removeView on newer releases and removeViewImmediate on older ones.
 */
package com.dorlavo.im.chat.bottombar;

import android.os.Build;
import android.view.View;
import android.view.WindowManager;

import com.alsara.lib.behind.client.util.Logger;

public class WindowViewHelper {

    /**
     * Returns true without adding anything when the view is already attached or already has a
     * parent.
     */
    public static boolean addViewSafely(WindowManager windowManager, WindowManager.LayoutParams layoutParams, View view) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (!view.isAttachedToWindow()) {
                result = tryAddView(windowManager, layoutParams, view);
            }

        } else {
            if (view.getParent() == null) {
                result = tryAddView(windowManager, layoutParams, view);
            }
        }

        return result;
    }

    private static boolean tryAddView(WindowManager windowManager, WindowManager.LayoutParams layoutParams, View view) {
        boolean result = true;
        try {
            // A view that already has a window or a parent is left as it is, and the call still
            // counts as success.
            if ((!view.isAttachedToWindow()) && view.getParent() == null) {
                windowManager.addView(view, layoutParams);
            }
        } catch (Exception e) {
            Logger.logError(e);
            result = false;
        }

        return result;
    }

    /**
     * Returns false when either argument is null, when the view is not attached on KitKat and
     * later, or when the removal on an older release throws.
     */
    public static boolean removeViewSafely(WindowManager windowManager, View view) {
        boolean result = true;
        if (windowManager != null && view != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (view.isAttachedToWindow()) {
                    windowManager.removeView(view);
                } else {
                    if (view.isAttachedToWindow()) {
                        windowManager.removeView(view);
                    }

                    result = false;
                }
            } else {
                try {
                    if (view.getParent() != null) {
                        windowManager.removeViewImmediate(view);
                    }
                } catch (Exception e) {
                    result = false;
                }

            }
        } else {
            result = false;
        }

        return result;
    }

}

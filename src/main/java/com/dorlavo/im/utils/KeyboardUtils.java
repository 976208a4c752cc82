/*
 * Shows and hides the soft keyboard for an EditText, and estimates from window geometry whether
 * the keyboard is open. isKeyboardShowing asks getKeyboardHeight, which subtracts the visible
 * frame's bottom from the real screen height given by getScreenHeight. From API 20 it also takes
 * off getNavigationBarHeight. These helpers cast the Context to Activity, so they need an
 * Activity.
 */
package com.dorlavo.im.utils;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class KeyboardUtils {
    public static void showSoftInput(Context context, final EditText editText) {
        // A null EditText makes the call do nothing, and a null context falls back to the view's
        // own context.
        if (editText != null) {
            if (context == null) {
                context = editText.getContext();
            }

            if (context != null) {
                editText.requestFocus();
                final InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
                // Posting defers the show request until the view's queued work runs, which is
                // after the focus request above.
                editText.post(new Runnable() {
                    @Override
                    public void run() {
                        inputMethodManager.showSoftInput(editText, 0);
                    }
                });
            }
        }


    }

    public static void hideSoftInput(Context context, EditText editText) {
        if (editText != null) {
            if (context == null) {
                context = editText.getContext();
            }

            if (context != null) {
                InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService("input_method");
                inputMethodManager.hideSoftInputFromWindow(editText.getWindowToken(), 0);
            }
        }

    }

    public static boolean isKeyboardShowing(Context activity) {
        return activity != null && getKeyboardHeight(activity) > 0;
    }

    private static int getKeyboardHeight(Context activity) {
        if (activity == null) {
            return 0;
        } else {
            Rect rect = new Rect();
            ((Activity) activity).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
            int screenHeight = getScreenHeight(activity);
            // Example: a screen of 2000, a visible bottom of 1200 and a navigation bar of 100 give
            // 2000 - 1200 - 100 = 700.
            int keyboardHeight = screenHeight - rect.bottom;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                keyboardHeight -= getNavigationBarHeight(activity);
            }

            // Heights under 20% of the screen count as no keyboard. On a 2000 px screen, 700 is
            // kept and anything under 400 becomes 0.
            return keyboardHeight < screenHeight * 0.2 ? 0 : keyboardHeight;
        }
    }

    private static int getScreenHeight(Context activity) {
        if (activity == null) {
            return 0;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics, available from API 17, includes system decorations; older versions
            // fall back to getMetrics.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                ((Activity) activity).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            } else {
                ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
            }

            return dm.heightPixels;
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private static int getNavigationBarHeight(Context activity) {
        if (activity == null) {
            return 0;
        } else {
            DisplayMetrics dm = new DisplayMetrics();
            ((Activity) activity).getWindowManager().getDefaultDisplay().getMetrics(dm);
            int heightPixels = dm.heightPixels;
            ((Activity) activity).getWindowManager().getDefaultDisplay().getRealMetrics(dm);
            int heightPixelsWithNav = dm.heightPixels;
            // The bar height is the real height minus the usable height, and a difference of zero
            // or less gives 0. For example, 2000 real and 1880 usable give 120.
            return heightPixelsWithNav > heightPixels ? heightPixelsWithNav - heightPixels : 0;
        }
    }
}

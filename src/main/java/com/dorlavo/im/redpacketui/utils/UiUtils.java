package com.dorlavo.im.redpacketui.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.dorlavo.im.mainview.ShanliaoApplication;

/**
 * Screen sizes, resources and toasts through the application context.
 */
public final class UiUtils {

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private UiUtils() {
    }

    public static Context getContext() {
        return ShanliaoApplication.context;
    }

    /** Id of the main thread, recorded when the application starts. */
    public static int getMainTid() {
        return ShanliaoApplication.Tid;
    }

    public static int getScreenWith() {
        return getScreenWith(getContext());
    }

    public static int getScreenWith(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight() {
        return getScreenHeight(getContext());
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** Height of the status bar in pixels, 0 when the system does not say. */
    public static int getStateLineHeight() {
        Context context = getContext();
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int dp2px(float dp) {
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        return (int) (dp * metrics.density + 0.5f);
    }

    public static int getColor(int colorResId) {
        return getContext().getResources().getColor(colorResId);
    }

    public static String getString(int resId) {
        return getContext().getString(resId);
    }

    /** Shows a short toast; may be called from any thread. */
    public static void ShowToast(final String text) {
        if (android.os.Process.myTid() == getMainTid()) {
            Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
        } else {
            mainHandler.post(() -> Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show());
        }
    }

    /**
     * Moves the view below the status bar of a full screen window by its top margin.
     */
    public static void setMargin(View root, View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = getStateLineHeight();
            view.setLayoutParams(params);
        }
    }
}

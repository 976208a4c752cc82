/*
 * Creates, shows, hides and removes one floating view that is added straight to the WindowManager,
 * and offers static helpers that drive the floating service. Those helpers either send broadcasts
 * carrying an action type or start CustomFloatingViewService with a game info extra. show()
 * replaces any current view, configures it and adds it to the window. It then registers
 * closeAction with the FloatingViewManager singleton, and removeView() unregisters it. Whether the
 * view is shown follows shouldShowFloatingView, which checks that the app is in the foreground and
 * what the top activity is. The image URL and the safe-inset rectangle are kept here, so every
 * view created by show() gets them.
 */
package com.dorlavo.im.widget.floatingview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.dorlavo.im.chat.globalaudio.permission.FloatWindowPermission;
import com.dorlavo.im.game.GameScreenActivity;
import com.dorlavo.im.game.SimpleGameInfo;
import com.dorlavo.im.game.TradingActivity;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.AppForegroundMonitor;
import com.dorlavo.im.setting.myself.help.GameWebActivity;
import com.dorlavo.im.share.ToShareLaunchActivity;

public class GameFloatingViewManager implements FloatVisibilityListener {
    private static final String TAG = GameFloatingViewManager.class.getSimpleName();

    private final Context context;
    private final Resources resources;
    private final WindowManager windowManager;
    private final DisplayMetrics displayMetrics;
    private final FloatingServiceCallback listener;

    private final Rect visibleRect;
    private final Rect tempRect;
    private boolean isAttached;
    private int gravity;
    /**
     * The same Rect instance is handed to every view created by show(), so the views hold a
     * reference to this object.
     */
    private final Rect safeInsetRect;
    private FloatingView floatingView;
    /**
     * Remembered across show() calls so that a replacement view gets the last URL set.
     */
    private String activeImageUrl;


    public GameFloatingViewManager(Context context, FloatingServiceCallback listener) {
        this.context = context;
        this.resources = context.getResources();
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.displayMetrics = new DisplayMetrics();
        this.listener = listener;

        this.visibleRect = new Rect();
        this.tempRect = new Rect();
        this.isAttached = false;
        this.gravity = Gravity.LEFT;
        this.safeInsetRect = new Rect();
    }

    /**
     * Options that show() copies onto a new view: initial position, shape ratio, over-margin and
     * whether the first move is animated.
     */
    public static class FloatingViewConfig {
        public float shapeRatio = 1f;
        public int overMargin = 0;
        public int initialX = Integer.MIN_VALUE;
        public int initialY = Integer.MIN_VALUE;
        int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        public int gravity = 0;
        public boolean enableDrag = true;
        public boolean animateInitialMove = true;
    }

    @Override
    public void onShown() {
        if (listener != null) {
            listener.onFloatClose();
        }
    }

    @Override
    public void onHidden() {
        if (listener != null) {
            listener.onFloatClick();
        }
    }

    /**
     * Any existing view is removed first, so at most one view from this manager is in the window.
     * All setters run before addView so the view is fully configured when it is first laid out.
     */
    public void show(FloatingViewConfig config) {
        if (null != floatingView) {
            dismiss();
            floatingView = null;
        }

        FloatingView view = new FloatingView(context);
        view.setMoveEvent(FloatingViewManager.getInstance().getListener());
        if (activeImageUrl != null) {
            view.setActiveImageUrl(activeImageUrl);
        }
        view.setEventListener(this);
        view.setInitialPosition(config.initialX, config.initialY);
        view.setShape(config.shapeRatio);
        view.setOverMargin(config.overMargin);
        view.setAnimateInitialMove(config.animateInitialMove);
        view.setSafeInsetRect(safeInsetRect);

        WindowManager.LayoutParams windowParams = view.getWindowLayoutParams();

        windowManager.addView(view, windowParams);

        floatingView = view;

        // Registered only after the view is attached; removeView() unregisters the same listener.
        FloatingViewManager.getInstance().addClickListener(closeAction);
    }

    /**
     * Unregisters the close listener before removing the view. removeViewImmediate throws
     * IllegalArgumentException when the view is not attached to this WindowManager, and that case
     * is ignored so dismiss() can be called more than once.
     */
    private void removeView(View view) {
        try {
            FloatingViewManager.getInstance().removeClickListener(closeAction);
            windowManager.removeViewImmediate(view);
        } catch (IllegalArgumentException ignored) {

        }
    }

    /**
     * Reacts only when the clicked view is a FloatingView. The closing flag is set before close()
     * so the view knows the close is in progress.
     */
    private ViewClickListener closeAction = v -> {
        if (v instanceof FloatingView) {
            ((FloatingView) v).setIsClosing(true);

            ((FloatingView) v).close();
        }
    };

    /**
     * A null URL is ignored and the previous one is kept. Otherwise the URL is stored for later
     * views and pushed to the current view if there is one.
     */
    public void setActiveImageUrl(String url) {
        if (url != null) {
            this.activeImageUrl = url;
            if (floatingView != null) {
                floatingView.setActiveImageUrl(activeImageUrl);
            }
        }
    }

    /**
     * Does nothing until show() has created a view. After that it shows or hides the view
     * according to shouldShowFloatingView.
     */
    public void updateVisibility() {
        if (floatingView != null) {
            if (shouldShowFloatingView(context)) {
                floatingView.show();
            } else {
                floatingView.hide();
            }
        }
    }

    public void hide() {
        if (floatingView != null) {
            floatingView.hide();
        }
    }

    public void dismiss() {
        if (floatingView != null) {
            removeView(floatingView);
        }
    }

    /**
     * Every helper broadcasts on the same action string with EXTRA_ACTION_TYPE, so the receiver
     * tells requests apart by that integer.
     */
    public static void sendActionBroadcast(Context context, int action) {
        Intent intent = new Intent();
        intent.setAction("com.dorlavo.im.widget.floatingview.service");
        intent.putExtra("EXTRA_ACTION_TYPE", action);
        context.sendBroadcast(intent);
    }

    /**
     * Maps true to action type 7 and false to 6.
     */
    public static void sendToggleBroadcast(Context context, boolean isShow) {
        Intent intent = new Intent();
        intent.setAction("com.dorlavo.im.widget.floatingview.service");
        intent.putExtra("EXTRA_ACTION_TYPE", isShow ? 7 : 6);
        context.sendBroadcast(intent);
    }

    /** Shows (true) or hides the floating view; the name ChatActivity uses for sendToggleBroadcast. */
    public static void setEnabled(Context context, boolean isShow) {
        sendToggleBroadcast(context, isShow);
    }

    public static void sendAppIdBroadcast(Context context, int action, String appId) {
        Intent intent = new Intent();
        intent.setAction("com.dorlavo.im.widget.floatingview.service");
        intent.putExtra("EXTRA_ACTION_TYPE", action);
        intent.putExtra("EXTRA_APP_ID", appId);
        context.sendBroadcast(intent);
    }

    /**
     * On API 22 and below the service starts without a check. On newer versions it starts only
     * when overlay permission is granted, and otherwise the call silently does nothing.
     */
    @SuppressLint("NewApi")
    public static void startGameService(Activity activity, SimpleGameInfo simpleGameInfo) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            startFloatingService(activity, simpleGameInfo);
        } else {
            Context context = ShanliaoApplication.getSharedContext();
            if (FloatWindowPermission.hasOverlayPermission(context)) {
                startFloatingService(activity, simpleGameInfo);
            }
        }
    }

    public static void startFloatingService(Activity activity, SimpleGameInfo simpleGameInfo) {
        Intent intent = new Intent(activity, CustomFloatingViewService.class);
        intent.putExtra("EXTRA_SIMPLE_GAME_INFO", simpleGameInfo);
        activity.startService(intent);
    }


    /**
     * 是否应显示悬浮窗：
     * 应用处于前台，且当前界面不是游戏、交易或分享界面
     */
    public static boolean shouldShowFloatingView(Context context) {
        if (!AppForegroundMonitor.getInstance().isForeground()) {
            return false;
        }
        // Compares the top activity's class name against four screens and calls getTopActivityName
        // once for each comparison.
        if (ShanliaoApplication.getTopActivityName(context).equals(GameScreenActivity.class.getName())
                || ShanliaoApplication.getTopActivityName(context).equals(GameWebActivity.class.getName())
                || ShanliaoApplication.getTopActivityName(context).equals(TradingActivity.class.getName())
                || ShanliaoApplication.getTopActivityName(context).equals(ToShareLaunchActivity.class.getName())) {
            return false;
        }
        return true;
    }

}

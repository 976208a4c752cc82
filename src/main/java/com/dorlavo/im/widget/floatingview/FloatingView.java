/*
 * The view is a small window whose place lives in params. getWindowLayoutParams sizes it and picks
 * the first place, and every later move changes params.x and params.y and pushes them to the
 * WindowManager while the view is attached. All touches stop at this view: a drag starts once the
 * finger passes the touch slop, the position is clamped, and the new rect is reported as it
 * changes. show, hide and close drive visibility, and isClosing stops a closed view from being
 * shown.
 */
package com.dorlavo.im.widget.floatingview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * The floating game icon, added straight to the WindowManager by GameFloatingViewManager. It can be
 * dragged within the screen (past its edges by the over margin, never into the safe insets); a
 * tap is reported as a click to the move listener, and showing or hiding to the visibility
 * listener.
 */
public class FloatingView extends FrameLayout {

    /**
     * Width of the icon; its height is this times shapeRatio.
     */
    private static final int DEFAULT_SIZE_DP = 56;

    private final WindowManager windowManager;
    /**
     * The same object is handed to the WindowManager and changed afterwards; changes reach the
     * window only through updateLayout.
     */
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final ImageView iconView;
    private final int touchSlop;
    /**
     * Reused for every onRectChanged report, so move events do not allocate.
     */
    private final Rect visibleRect = new Rect();

    private FloatPositionListener moveEvent;
    private FloatVisibilityListener eventListener;
    /**
     * Integer.MIN_VALUE means unset; see setInitialPosition.
     */
    private int initialX = Integer.MIN_VALUE;
    private int initialY = Integer.MIN_VALUE;
    private float shapeRatio = 1f;
    private int overMargin;
    /**
     * When true, the view starts just past the right edge and slides in to its place.
     */
    private boolean animateInitialMove = true;
    /**
     * An empty rect means no insets to keep clear of.
     */
    private Rect safeInsetRect = new Rect();
    private boolean isClosing;

    private float downRawX;
    private float downRawY;
    private int downX;
    private int downY;
    private boolean dragging;

    public FloatingView(Context context) {
        super(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(iconView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE leaves keys and focus to the windows below; FLAG_LAYOUT_NO_LIMITS
        // lets the window extend past the screen for the over margin.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // TYPE_APPLICATION_OVERLAY is the overlay type from Android 8.0 on; older releases use
        // TYPE_PHONE.
        params.type = Build.VERSION.SDK_INT <= Build.VERSION_CODES.N_MR1 ? WindowManager.LayoutParams.TYPE_PHONE
                : WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
    }

    public void setMoveEvent(FloatPositionListener moveEvent) {
        this.moveEvent = moveEvent;
    }

    public void setEventListener(FloatVisibilityListener eventListener) {
        this.eventListener = eventListener;
    }

    public void setActiveImageUrl(String url) {
        Glide.with(getContext().getApplicationContext()).load(url).into(iconView);
    }

    /** Integer.MIN_VALUE for either keeps the default place: the right edge, at mid height. */
    public void setInitialPosition(int x, int y) {
        this.initialX = x;
        this.initialY = y;
    }

    /** Height to width ratio of the icon. */
    public void setShape(float shapeRatio) {
        this.shapeRatio = shapeRatio;
    }

    public void setOverMargin(int overMargin) {
        this.overMargin = overMargin;
    }

    public void setAnimateInitialMove(boolean animateInitialMove) {
        this.animateInitialMove = animateInitialMove;
    }

    public void setSafeInsetRect(Rect safeInsetRect) {
        // A null rect becomes an empty one, so clampX and clampY always have insets to read.
        this.safeInsetRect = safeInsetRect == null ? new Rect() : safeInsetRect;
    }

    public void setIsClosing(boolean isClosing) {
        this.isClosing = isClosing;
    }

    /** Layout params for adding the view: its size and its first place on the screen. */
    public WindowManager.LayoutParams getWindowLayoutParams() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // At density 3 the width is 168 pixels; a shapeRatio of 1.5 makes the height 252.
        params.width = (int) (DEFAULT_SIZE_DP * metrics.density);
        params.height = (int) (params.width * shapeRatio);
        // On a 1080x2340 screen the defaults are x = 1080 - 168 = 912 and y = (2340 - 252) / 2 =
        // 1044.
        int x = initialX == Integer.MIN_VALUE ? metrics.widthPixels - params.width : initialX;
        int y = initialY == Integer.MIN_VALUE ? (metrics.heightPixels - params.height) / 2 : initialY;
        if (animateInitialMove) {
            // The window starts with its left edge at the screen width, entirely off screen; y is
            // already final.
            params.x = metrics.widthPixels;
            params.y = clampY(y);
            final int targetX = clampX(x);
            // post delays the slide until the view is attached, so updateLayout finds a parent.
            post(() -> moveTo(targetX, params.y, true));
        } else {
            params.x = clampX(x);
            params.y = clampY(y);
        }
        return params;
    }

    public void show() {
        // A closed view stays hidden even if show() is called again.
        if (getVisibility() != VISIBLE && !isClosing) {
            setVisibility(VISIBLE);
            if (eventListener != null) {
                eventListener.onShown();
            }
        }
    }

    public void hide() {
        if (getVisibility() == VISIBLE) {
            setVisibility(GONE);
            if (eventListener != null) {
                eventListener.onHidden();
            }
        }
    }

    /** Hides the view for good: a closing view is not shown again. */
    public void close() {
        hide();
        isClosing = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every event keeps touches away from the icon child, so this view handles
        // them all.
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                // The window position at touch down; moves are this plus the finger's travel in
                // raw screen coordinates.
                downX = params.x;
                downY = params.y;
                dragging = false;
                if (moveEvent != null) {
                    // Each press reports its time to the position listener.
                    moveEvent.onTimeChanged(System.currentTimeMillis());
                }
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Once past the slop, dragging stays on for the rest of the gesture; with a slop
                // of 24, a 10-pixel jitter still counts as a tap.
                if (dragging || Math.abs(dx) > touchSlop || Math.abs(dy) > touchSlop) {
                    dragging = true;
                    moveTo(clampX(downX + (int) dx), clampY(downY + (int) dy), false);
                    // The reported rect is the window's clamped position with the view's current
                    // size.
                    visibleRect.set(params.x, params.y, params.x + getWidth(), params.y + getHeight());
                    if (moveEvent != null) {
                        moveEvent.onRectChanged(visibleRect, this);
                    }
                }
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (moveEvent != null) {
                    // Reported on every release or cancel, whether or not the view was dragged.
                    moveEvent.onViewChanged(this);
                }
                // A click needs no drag, a real ACTION_UP rather than a cancel, and a position
                // listener that also implements ViewClickListener.
                if (!dragging && event.getAction() == MotionEvent.ACTION_UP && moveEvent instanceof ViewClickListener) {
                    ((ViewClickListener) moveEvent).onViewClick(this);
                }
                return true;
            default:
                // Other actions, such as a second pointer, are not handled here.
                return false;
        }
    }

    private int clampX(int x) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int min = safeInsetRect.left - overMargin;
        // The over margin lets the view pass the left and right edges by that amount: on a
        // 1080-pixel screen with no insets, width 168 and margin 20, x ranges from -20 to 932.
        int max = metrics.widthPixels - safeInsetRect.right - params.width + overMargin;
        return Math.max(min, Math.min(max, x));
    }

    private int clampY(int y) {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        int min = safeInsetRect.top;
        // Vertically there is no over margin, so the whole view stays between the top and bottom
        // insets.
        int max = metrics.heightPixels - safeInsetRect.bottom - params.height;
        return Math.max(min, Math.min(max, y));
    }

    private void moveTo(int x, int y, boolean animate) {
        if (!animate) {
            params.x = x;
            params.y = y;
            updateLayout();
            return;
        }
        // The slide uses ValueAnimator's default duration and pushes each frame to the window.
        ValueAnimator animator = ValueAnimator.ofInt(params.x, x);
        animator.addUpdateListener(a -> {
            params.x = (int) a.getAnimatedValue();
            updateLayout();
        });
        animator.start();
    }

    private void updateLayout() {
        // Before the view is added, changes only sit in params and take effect when the view is
        // added with them.
        if (getParent() != null) {
            windowManager.updateViewLayout(this, params);
        }
    }
}

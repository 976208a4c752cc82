package com.dorlavo.im.chat.bottombar.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

/**
 * Bottom sheet behavior for a sheet that holds a ViewPager: the nested scrolling child is looked up
 * in the pager's current page (updateScrollingChild after a page change), a touch the callback
 * claims for the page's web view is left to that view, and state and slide go to the state
 * listener.
 */
public class ViewPagerBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {

    /** Asked on each touch the sheet sees; true leaves the touch to the web view. */
    public interface BottomSheetCallback {
        boolean isTouchInWebView(MotionEvent ev);
    }

    /** Told about each state change and each slide of the sheet. */
    public interface BottomSheetStateListener {
        void onSheetStateChanged(View bottomSheet, int newState);

        void onSheetSlid(View bottomSheet, float slideOffset);
    }

    private BottomSheetCallback callback;
    private WeakReference<V> sheetRef;

    public ViewPagerBottomSheetBehavior() {
        super();
    }

    public ViewPagerBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setBottomSheetCallback(BottomSheetCallback callback) {
        this.callback = callback;
    }

    public void setBottomSheetStateListener(final BottomSheetStateListener listener) {
        setBottomSheetCallback(listener == null ? null : new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                listener.onSheetStateChanged(bottomSheet, newState);
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                listener.onSheetSlid(bottomSheet, slideOffset);
            }
        });
    }

    @Override
    public boolean onLayoutChild(CoordinatorLayout parent, V child, int layoutDirection) {
        sheetRef = new WeakReference<>(child);
        return super.onLayoutChild(parent, child, layoutDirection);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        if (callback != null && callback.isTouchInWebView(event)) {
            return false;
        }
        return super.onInterceptTouchEvent(parent, child, event);
    }

    /** Points nested scrolling at the scrolling view of the pager's current page. */
    public void updateScrollingChild() {
        V sheet = sheetRef == null ? null : sheetRef.get();
        if (sheet == null) {
            return;
        }
        View scrollingChild = findScrollingChildOfPage(sheet);
        try {
            Field field = BottomSheetBehavior.class.getDeclaredField("nestedScrollingChildRef");
            field.setAccessible(true);
            field.set(this, new WeakReference<>(scrollingChild));
        } catch (ReflectiveOperationException e) {
            // The support library keeps the child it found at layout time.
        }
    }

    private View findScrollingChildOfPage(View view) {
        if (ViewCompat.isNestedScrollingEnabled(view)) {
            return view;
        }
        if (view instanceof ViewPager) {
            ViewPager pager = (ViewPager) view;
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                ViewPager.LayoutParams lp = (ViewPager.LayoutParams) page.getLayoutParams();
                if (!lp.isDecor && page.getLeft() - pager.getScrollX() == 0) {
                    return findScrollingChildOfPage(page);
                }
            }
            return null;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findScrollingChildOfPage(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    public static <V extends View> ViewPagerBottomSheetBehavior<V> from(V view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof CoordinatorLayout.LayoutParams)) {
            throw new IllegalArgumentException("The view is not a child of CoordinatorLayout");
        }
        CoordinatorLayout.Behavior behavior = ((CoordinatorLayout.LayoutParams) params).getBehavior();
        if (!(behavior instanceof ViewPagerBottomSheetBehavior)) {
            throw new IllegalArgumentException("The view is not associated with ViewPagerBottomSheetBehavior");
        }
        return (ViewPagerBottomSheetBehavior<V>) behavior;
    }
}

/*
 * Makes a horizontal row settle at one of two offsets: 0, which hides the trailing buttons, or
 * scrolled fully, which shows them. On touch release it picks the offset from the drag direction
 * and distance, and fast flings snap by velocity. Each scroll change is reported to an
 * OnButtonStateListener as shown, reset, or an offset in between.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.HorizontalScrollView;

import com.dorlavo.im.utils.ViewMediaUtils;

public class AutoResetHorizontalScrollView extends HorizontalScrollView {
    private int buttonsWidth;
    /**
     * X of the down event. It moves to the latest X once a move goes past touch slop, so at
     * release it shows the direction of the last movement.
     */
    private int downX;
    /**
     * X at the first move of the gesture, or -1 before any move.
     */
    private int touchStartX = -1;

    private OnButtonStateListener buttonStateListener;

    public AutoResetHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Closes the row and forgets where the gesture started.
     */
    public void reset() {
        smoothScrollTo(0, 0);
        touchStartX = -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                int delta = (int) (downX - ev.getX());
                int delta2 = (int) (touchStartX - ev.getX());
                touchStartX = -1;
                // Opens only if the last motion was not rightward and the drag since the first
                // move exceeds dpToPx(20.0F). With no move, touchStartX is -1, delta2 is negative
                // and the row resets. Returning false keeps UP from reaching super, so the snap
                // here decides where the row rests.
                if (delta >= 0 && delta2 > ViewMediaUtils.dpToPx(20.0F)) {
                    smoothScrollTo(getWidth(), 0);
                    return false;
                }

                reset();
                return false;
            case MotionEvent.ACTION_CANCEL:
                touchStartX = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchStartX == -1) {
                    touchStartX = (int)ev.getX();
                }

                if (Math.abs((int) (downX - ev.getX())) > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
                    downX = (int)ev.getX();
                }
                break;
            default:
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public void fling(int velocityX) {
        // Flings faster than 1000 snap open when positive and closed when negative; slower ones
        // scroll as usual.
        if (velocityX > 1000) {
            smoothScrollTo(getWidth(), 0);
        } else if (velocityX < -1000) {
            smoothScrollTo(0, 0);
        } else {
            super.fling(velocityX);
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // At offset 0 (closed) the listener gets onButtonReset, and at buttonsWidth (open) it gets
        // onButtonShown. setButtonsWidth must be called with the real width, or no open is reported.
        if (l == 0) {
            if ((buttonStateListener != null)) {
                buttonStateListener.onButtonReset();
            }
        } else if (l == buttonsWidth) {
            if ((buttonStateListener != null)) {
                buttonStateListener.onButtonShown();
            }
        } else {
            if ((buttonStateListener != null)) {
                buttonStateListener.onButtonScrolled(l);
            }
        }

        super.onScrollChanged(l, t, oldl, oldt);
    }

    public void setButtonsWidth(int width) {
        buttonsWidth = width;
    }

    public void setOnButtonStateListener(OnButtonStateListener listener) {
        buttonStateListener = listener;
    }

    public interface OnButtonStateListener {
        void onButtonShown();

        void onButtonReset();

        void onButtonScrolled(int x);
    }

    public void scrollToStart() {
        smoothScrollTo(0, 0);
    }
}

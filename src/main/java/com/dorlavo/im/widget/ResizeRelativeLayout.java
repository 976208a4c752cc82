/*
 * A RelativeLayout that reports soft-keyboard visibility to a listener. It estimates keyboard
 * height as screen height minus the bottom of the visible window frame. It checks that estimate
 * during each measure pass and catches and logs any exception thrown while laying out children.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.alsara.lib.behind.client.util.Logger;

public class ResizeRelativeLayout extends RelativeLayout implements View.OnClickListener {

    public interface SoftKeyboardListener {
        void onKeyboardShown();

        void onKeyboardHidden();
    }

    private boolean keyboardShown;
    private int keyboardHeight;
    private SoftKeyboardListener keyboardListener;

    public ResizeRelativeLayout(Context context) {
        super(context);
        computeKeyboardHeight();
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        computeKeyboardHeight();
    }

    public ResizeRelativeLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        computeKeyboardHeight();
    }

    /**
     * Runs in the constructor and again on each measure pass, so the height follows the current
     * keyboard state.
     */
    private void computeKeyboardHeight() {
        Rect r = new Rect();
        getWindowVisibleDisplayFrame(r);
        // E.g. 1920 px screen height with a visible bottom at 1100 gives 820, above the threshold,
        // so the keyboard counts as shown.
        keyboardHeight = getResources().getDisplayMetrics().heightPixels - r.bottom;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        try {
            // A failure while laying out children is logged and swallowed, so this pass leaves the
            // children's positions as they were.
            super.onLayout(changed, left, top, right, bottom);
        } catch (Exception e) {
            Logger.logError(e);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The listener is called on every measure pass, not only when the state flips, so it must
        // tolerate repeated identical callbacks; without a listener no check runs.
        if (keyboardListener != null) {
            computeKeyboardHeight();
            // 400 px is the threshold; keyboardHeight is recomputed on every measure pass.
            if (keyboardHeight > 400) {
                keyboardShown = true;
                keyboardListener.onKeyboardShown();
            } else {
                keyboardShown = false;
                keyboardListener.onKeyboardHidden();
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public final void setOnSoftKeyboardListener(SoftKeyboardListener listener) {
        keyboardListener = listener;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() > 0) {
            view.getLayoutParams();
        }
    }
}

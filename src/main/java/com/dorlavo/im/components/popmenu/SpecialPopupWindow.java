/*
 * PopupWindow whose dismiss() can be taken over: when a DismissCallback is set, calls to dismiss()
 * only notify it and leave the window open, and dismissDirectly closes the window regardless.
 */
package com.dorlavo.im.components.popmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

/**
 *一些PopView的特殊处理
 */
public class SpecialPopupWindow extends PopupWindow {

    public interface DismissCallback {
        void onDismissRequested();
    }

    /**
     * While null, dismiss() behaves as in PopupWindow.
     */
    private DismissCallback dismissListener;

    public SpecialPopupWindow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpecialPopupWindow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public SpecialPopupWindow() {
        super();
    }

    public SpecialPopupWindow(View contentView, int width, int height, boolean focusable) {
        super(contentView, width, height, focusable);
    }

    public void setDismissListener(DismissCallback dismissListener) {
        this.dismissListener = dismissListener;
    }


    @Override
    public void dismiss() {
        if (dismissListener != null) {
            dismissListener.onDismissRequested();
        } else {
            super.dismiss();
        }
    }

    /**
     * Bypasses the callback; a callback that decides to close the window calls this instead of
     * dismiss().
     */
    public void dismissDirectly() {
        super.dismiss();
    }

}

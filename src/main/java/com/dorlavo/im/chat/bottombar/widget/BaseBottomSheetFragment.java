/*
 * Sizes and configures the bottom sheet of a ViewPagerBottomSheetDialog each time the fragment
 * starts, and offers hooks for subclasses. onStart hides the soft keyboard and looks up the
 * design_bottom_sheet frame. It sets the frame's height to the screen height minus getTopOffset(),
 * expands the sheet, and chooses a peek height through isFullHeight and getPeekHeight. Sheet state
 * changes and slides reach onSheetStateChanged and onSheetSlid through a listener, and
 * createBottomSheetCallback supplies the behavior's callback; here these hooks do nothing or
 * return defaults.
 */
package com.dorlavo.im.chat.bottombar.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.dorlavo.im.R;

public class BaseBottomSheetFragment extends ViewPagerBottomSheetDialogFragment {
    /**
     * Set in onStart from the dialog's bottom sheet view; it stays null until then, or if that
     * view is not found.
     */
    protected ViewPagerBottomSheetBehavior<FrameLayout> behavior2;
    /**
     * Pixels left uncovered above the sheet, which computeSheetHeight subtracts from the screen
     * height.
     */
    protected int topOffset = 200;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.getDialog().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // The cast assumes the dialog built by the superclass is a ViewPagerBottomSheetDialog; the
        // sheet frame is found through its delegate.
        FrameLayout bottomSheet = (FrameLayout) ((ViewPagerBottomSheetDialog) getDialog()).getDelegate().findViewById(R.id.design_bottom_sheet);
        if (bottomSheet != null) {
            CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) bottomSheet.getLayoutParams();
            layoutParams.height = computeSheetHeight();
            behavior2 = ViewPagerBottomSheetBehavior.from(bottomSheet);

            behavior2.setState(ViewPagerBottomSheetBehavior.STATE_EXPANDED);
            // When isFullHeight is false, the peek height equals the full sheet height, so the
            // collapsed sheet is as tall as the expanded one. A subclass that returns true
            // supplies its own value through getPeekHeight, which is 0 here.
            if(!isFullHeight()) {
                behavior2.setPeekHeight(computeSheetHeight());
            }else {
                behavior2.setPeekHeight(getPeekHeight());
            }

            behavior2.setBottomSheetStateListener(new ViewPagerBottomSheetBehavior.BottomSheetStateListener() {
                @Override
                public void onSheetStateChanged(View bottomSheet, int newState) {
                    BaseBottomSheetFragment.this.onSheetStateChanged(bottomSheet,newState);
                }

                @Override
                public void onSheetSlid(View bottomSheet, float slideOffset) {
                    BaseBottomSheetFragment.this.onSheetSlid(bottomSheet,slideOffset);
                }
            });
            // Whatever createBottomSheetCallback returns is passed on, including the null returned
            // here.
            behavior2.setBottomSheetCallback(createBottomSheetCallback());

        }
    }

    @Override
    protected int getLayoutId() {
        return 0;
    }

    protected void onSheetStateChanged(View bottomSheet, int newState){};

    public void onSheetSlid(View bottomSheet, float slideOffset){}

    protected boolean isFullHeight(){
        return false;
    }

    protected int getPeekHeight(){
        return 0;
    }

    /**
     * Example: a display 1920 px tall with the default topOffset of 200 gives 1720. Without a
     * context or a window manager, a fixed 1920 is returned and topOffset is not applied.
     */
    protected int computeSheetHeight() {
        if(getContext() != null) {
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
            Point size = new Point();
            if (wm != null) {
                wm.getDefaultDisplay().getSize(size);
                int screenHeight = size.y;
                return screenHeight - getTopOffset();
            }
        }
        return 1920;
    }

    protected ViewPagerBottomSheetBehavior.BottomSheetCallback createBottomSheetCallback(){
        return null;
    }

    public int getTopOffset() {
        return topOffset;
    }
}

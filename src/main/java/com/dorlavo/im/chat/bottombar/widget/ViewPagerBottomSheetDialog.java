/*
 * Makes the sheet of a bottom sheet dialog use ViewPagerBottomSheetBehavior. Each setContentView
 * overload first lets the superclass build the layout, then calls useViewPagerBehavior, so
 * ViewPagerBottomSheetBehavior.from on the sheet works afterwards.
 */
package com.dorlavo.im.chat.bottombar.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.view.View;
import android.view.ViewGroup;

import com.dorlavo.im.R;

/**
 * Bottom sheet dialog whose sheet runs a ViewPagerBottomSheetBehavior instead of the plain one.
 */
public class ViewPagerBottomSheetDialog extends BottomSheetDialog {

    public ViewPagerBottomSheetDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    public void setContentView(int layoutResId) {
        super.setContentView(layoutResId);
        useViewPagerBehavior();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        useViewPagerBehavior();
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        useViewPagerBehavior();
    }

    private void useViewPagerBehavior() {
        // The sheet is looked up only after super.setContentView has built the dialog's layout,
        // which is why every overload calls this method last.
        View sheet = getDelegate().findViewById(R.id.design_bottom_sheet);
        if (sheet != null && sheet.getLayoutParams() instanceof CoordinatorLayout.LayoutParams) {
            CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams) sheet.getLayoutParams();
            // The check keeps a behavior installed by an earlier setContentView call instead of
            // replacing it again.
            if (!(params.getBehavior() instanceof ViewPagerBottomSheetBehavior)) {
                ViewPagerBottomSheetBehavior<View> behavior = new ViewPagerBottomSheetBehavior<>();
                // The new behavior is made hideable, so the sheet can be dragged to the hidden
                // state.
                behavior.setHideable(true);
                params.setBehavior(behavior);
            }
        }
    }
}

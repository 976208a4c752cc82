/*
 * Animates a view and its parent layout by changing their top and left margins in small steps, one
 * step every 20 ms, posted through ThreadUtils. slideUp shrinks the margins toward zero and
 * slideDown grows them toward dp-based limits. Each task reposts itself until its limit is reached
 * or the view is no longer visible. Starting either direction cancels both pending tasks first, so
 * only one direction runs at a time. Both views must carry FrameLayout.LayoutParams, because the
 * tasks cast their params to that type.
 */
package com.dorlavo.im.chat.bottombar;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

public class PanelSlider {

    private View slideView;
    private ViewGroup parentView;
    private int maxMargin;
    private int minMargin;
    private int parentMaxMargin;
    private int step;
    /**
     * Each run lowers the slide view's top margin by step, clamps it at 0 and copies it into the
     * left margin, then moves the parent the same way. With step 4 and a starting margin of 10 px,
     * successive runs give 6, 2 and 0, and the chain then stops because a zero margin fails the
     * check.
     */
    private Runnable slideUpTask = new Runnable() {
        @Override
        public void run() {
            // The chain stops as soon as the slide view is missing or not visible.
            if (slideView != null && slideView.getVisibility() == View.VISIBLE) {
                FrameLayout.LayoutParams slideViewParams = (FrameLayout.LayoutParams) slideView.getLayoutParams();
                FrameLayout.LayoutParams parentViewParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
                if (slideViewParams.topMargin > 0) {
                    slideViewParams.topMargin -= step;
                    if (slideViewParams.topMargin < 0) {
                        slideViewParams.topMargin = 0;
                    }
                    slideViewParams.leftMargin = slideViewParams.topMargin;
                    slideView.setLayoutParams(slideViewParams);

                    parentViewParams.topMargin -= step;
                    if (parentViewParams.topMargin < 0) {
                        parentViewParams.topMargin = minMargin;
                    }
                    parentViewParams.leftMargin = parentViewParams.topMargin;
                    parentView.setLayoutParams(parentViewParams);
                    ThreadUtils.postDelayed(PanelSlider.this.slideUpTask, 20L);

                }
            }
        }
    };

    private  Runnable slideDownTask = new Runnable() {
        @Override
        public void run() {
            if (slideView != null && slideView.getVisibility() == View.VISIBLE) {
                FrameLayout.LayoutParams slideViewParams = (FrameLayout.LayoutParams) slideView.getLayoutParams();
                FrameLayout.LayoutParams parentViewParams = (FrameLayout.LayoutParams) parentView.getLayoutParams();
                // Works like slideUpTask in reverse. It raises the top margin by step up to
                // maxMargin, copies it into the left margin, and reposts itself every 20 ms until
                // the limit is reached.
                if (slideViewParams.topMargin < maxMargin) {
                    slideViewParams.topMargin += step;
                    if (slideViewParams.topMargin > maxMargin) {
                        slideViewParams.topMargin = maxMargin;
                    }
                    slideViewParams.leftMargin = slideViewParams.topMargin;
                    slideView.setLayoutParams(slideViewParams);

                    parentViewParams.topMargin += step;
                    if (parentViewParams.topMargin > maxMargin) {
                        parentViewParams.topMargin = parentMaxMargin;
                    }
                    parentViewParams.leftMargin = parentViewParams.topMargin;
                    parentView.setLayoutParams(parentViewParams);
                    ThreadUtils.postDelayed(PanelSlider.this.slideDownTask, 20L);
                }
            }
        }
    };

    public PanelSlider() {
        // The limits are pixels converted from 8 dp, 4 dp and 12 dp. step is applied directly to
        // pixel margins.
        maxMargin = ViewMediaUtils.dpToPx(8.0f);
        minMargin = ViewMediaUtils.dpToPx(4.0f);
        parentMaxMargin = ViewMediaUtils.dpToPx(12.0f);
        step = 4;
    }

    private void startSlideUp(View view) {
        slideView = view;
        step = 4;
        // Cancels both tasks before posting, so switching direction mid-animation never leaves two
        // chains running.
        cancelSlide();
        ThreadUtils.postDelayed(this.slideUpTask, 20L);
    }

    private void startSlideDown(View view) {
        slideView = view;
        step = 4;
        cancelSlide();
        ThreadUtils.postDelayed(this.slideDownTask, 20L);
    }
    public void slideUp(View view, RelativeLayout layout) {
        parentView = layout;
        startSlideUp(view);
    }
    public void slideDown(View view, RelativeLayout layout) {
        parentView = layout;
        startSlideDown(view);
    }

    public void cancelSlide() {
        ThreadUtils.cancel(slideUpTask);
        ThreadUtils.cancel(slideDownTask);
    }

}

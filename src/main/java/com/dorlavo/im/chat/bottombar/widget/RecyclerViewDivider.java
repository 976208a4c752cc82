/*
 * Item decoration that reserves space after each RecyclerView child and paints a divider drawable
 * in it: to the right of children for orientation 0, and below them for orientation 1. With no
 * drawable, the constructor falls back to a ColorDrawable of the given color and takes the divider
 * size from the drawable's intrinsic size; setDividerWidth can override the width later.
 * getItemOffsets and both draw methods use the same divider size and the four offset fields, which
 * no method here sets, so they stay 0.
 */
package com.dorlavo.im.chat.bottombar.widget;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class RecyclerViewDivider extends RecyclerView.ItemDecoration {

    private Drawable drawable;

    private int dividerWidth;

    private int dividerHeight;

    // 0: 在子项右侧画竖线，1: 在子项下方画横线
    private int orientation;

    private int leftOffset;
    private int rightOffset;
    private int topOffset;
    private int bottomOffset;

    public RecyclerViewDivider(Drawable drawable, int color, int orientation) {
        initDrawable(drawable, color);
        setOrientation(orientation);
    }

    private void initDrawable(Drawable drawable, int color) {
        this.drawable = drawable;
        if (this.drawable == null) this.drawable = new ColorDrawable(color);
        // A ColorDrawable reports -1 for its intrinsic size, so the width starts at -1 until
        // setDividerWidth is called, while the height is clamped to 0.
        dividerWidth = this.drawable.getIntrinsicWidth();
        dividerHeight = Math.max(0, this.drawable.getIntrinsicHeight());
    }

    private void setOrientation(int orientation) {
        // Any value other than 0 or 1 throws IllegalArgumentException, so construction fails.
        if (orientation != 0 && orientation != 1) {
            throw new IllegalArgumentException("invalid orientation");
        }
        this.orientation = orientation;
    }

    public void setDividerWidth(int dividerWidth) {
        this.dividerWidth = dividerWidth;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
        if (orientation == 0) {
            drawVerticalDivider(c, parent);
        }else {
            drawHorizontalDivider(c, parent);
        }



    }

    /**
     * Each divider starts at the child's right edge plus its right margin, is dividerWidth pixels
     * wide, and covers the parent's padded height. Example: a child ending at x=100 with no margin
     * and a width of 4 gets a band from 100 to 104.
     */
    public void drawVerticalDivider(Canvas c, RecyclerView parent) {

    int top = parent.getPaddingTop()+ topOffset;
    int bottom = parent.getHeight() - parent.getPaddingBottom() - bottomOffset;
    int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
        View child = parent.getChildAt(i);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        int left = child.getRight() + layoutParams.rightMargin + leftOffset;
        int right = left + dividerWidth;
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(c);
    }
    }

    /**
     * Each divider spans the parent's padded width and starts at the child's bottom plus its
     * bottom margin, dividerHeight pixels tall.
     */
    public void drawHorizontalDivider(Canvas c, RecyclerView parent) {

        int left = parent.getPaddingLeft() + leftOffset;
        int right = parent.getWidth() - parent.getPaddingRight() - rightOffset;
        int childSize = parent.getChildCount();
        for (int i = 0; i < childSize; i++) {
        View child = parent.getChildAt(i);
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) child.getLayoutParams();
        int top = child.getBottom() + layoutParams.bottomMargin + topOffset;
        int bottom = top + dividerHeight;
        drawable.setBounds(left, top, right, bottom);
        drawable.draw(c);
    }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        if (orientation == 0) {
            // The space added after each child matches the band drawn, so the divider falls in the
            // gap rather than over the next item; for example, a width of 4 with zero offsets
            // gives a 4 px right inset.
            outRect.set(0, 0, leftOffset + dividerWidth + rightOffset, 0);
        } else {
            outRect.set(0, 0, 0, topOffset + dividerHeight + bottomOffset);
        }
    }
}

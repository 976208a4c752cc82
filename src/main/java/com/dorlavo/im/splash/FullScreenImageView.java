/*
 * Container that measures its children with its own specs and, during layout, places the held
 * child centered in its measured area using the stored child width and height.
 */
package com.dorlavo.im.splash;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alsara.lib.behind.client.util.Logger;

public class FullScreenImageView extends ViewGroup {


    private View child;

    private int childWidth;

    private int childHeight;

    public FullScreenImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FullScreenImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children get the parent's unmodified specs before the parent resolves its own size.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        try {
            int w = getMeasuredWidth();
            int h = getMeasuredHeight();
            if (child != null) {
                // Left and top are half the leftover space: a 1080x1920 view with a 720x1280 child
                // gives left 180 and top 320.
                child.layout((w - childWidth) / 2, (h - childHeight) / 2, childWidth, childHeight);
            }

        } catch (Exception e) {
            // Layout exceptions are logged and swallowed rather than thrown into the view tree.
            Logger.logError(e);
        }

    }


}

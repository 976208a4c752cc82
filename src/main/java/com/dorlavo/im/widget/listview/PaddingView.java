/*
 * A LinearLayout holding a single full-width spacer whose height is read and set as a bottom
 * margin; PaddingListView stretches it to show padding past the list's ends.
 */
package com.dorlavo.im.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class PaddingView extends LinearLayout {

    private LinearLayout spacer;

    public PaddingView(Context context) {
        super(context);
        initView(context);
    }

    public PaddingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public void setBottomMargin(int height) {
        // Negative heights are ignored and the previous height stays, so the spacer never shrinks
        // below zero.
        if (height < 0) {
            return;
        }
        LayoutParams lp = (LayoutParams) spacer
                .getLayoutParams();
        lp.height = height;
        spacer.setLayoutParams(lp);
    }

    public int getBottomMargin() {
        // Returns the laid-out height, so a newly set value reads back only after the next layout
        // pass.
        return spacer.getHeight();
    }

    private void initView(Context context) {
        // The spacer starts at zero height, so the view takes no room until stretched.
        LayoutParams lp = new LayoutParams(
                LayoutParams.FILL_PARENT, 0);
        spacer = new LinearLayout(context);
        addView(spacer, lp);
    }

}

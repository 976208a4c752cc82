/*
 * A ScrollView whose height is capped at three fifths of the screen height minus 220 dp. Each
 * constructor computes the cap once, and every measure pass applies it as an AT_MOST limit.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ViewMediaUtils;

public class VersionScrollView extends ScrollView {

    private int finalHeight;

    public VersionScrollView(Context context) {
        super(context);
        computeFinalHeight(context);
    }

    public VersionScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        computeFinalHeight(context);

    }

    public VersionScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        computeFinalHeight(context);

    }

    private void computeFinalHeight(Context context) {
        // For example, with a 2000 px screen at density 3 the cap is 1200 − 660 = 540 px.
        this.finalHeight = (SystemUtils.getScreenHeight() * 3 / 5) - ViewMediaUtils.dpToPx(220);
    }

    public int getFinalHeight() {
        return finalHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {
            // The parent's height spec is discarded. Content shorter than the cap measures at its
            // own height, and taller content is limited to the cap and scrolls.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(getFinalHeight(), MeasureSpec.AT_MOST);
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

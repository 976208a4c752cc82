/*
 * Scroll view whose measured height is capped at viewHeight, which starts from
 * AppUtils.getPanelHeight() and can be changed with setViewHeight. The cap applies while resizable
 * is true and viewHeight is 0 or more. setResize(false) or a negative viewHeight leaves the
 * parent's height spec unchanged.
 */
package com.dorlavo.im.chat.bottombar.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import com.dorlavo.im.utils.AppUtils;

public class MaxHeightScrollView extends ScrollView {

    private int viewHeight = AppUtils.getPanelHeight();

    private boolean resizable = true;

    public MaxHeightScrollView(Context context) {
        super(context);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxHeightScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getViewHeight(){
        return viewHeight;
    }

    public void setViewHeight(int viewHeight) {
        this.viewHeight = viewHeight;
    }

    public void setResize(boolean resize) {
        this.resizable = resize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if(viewHeight > -1 && resizable){
            // AT_MOST lets the content measure shorter than viewHeight but never taller, whatever
            // the parent offers.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(viewHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}

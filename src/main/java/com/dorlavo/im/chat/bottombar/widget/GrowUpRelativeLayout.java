package com.dorlavo.im.chat.bottombar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

public class GrowUpRelativeLayout extends RelativeLayout {

    private int contentHeight = -1;

    /**
     * This is the height cap used by onMeasure when no styled height is set. Because it starts at a positive dp value, the cap
     * is always active.
     */
    private int defaultHeight = ViewMediaUtils.dpToPx(196.0F);

    private boolean growUp = false;
    private int styledHeight = -1;

    public GrowUpRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the two-argument constructor reads the styled height; the three-argument
        // constructor leaves it at -1.
        readStyledAttributes(attrs);
    }

    public GrowUpRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void readStyledAttributes(AttributeSet attrs) {
        TypedArray array = getContext().obtainStyledAttributes(attrs, AppAttrs.SearchBarStyleable.GrowUpRelativeLayout);
        // A value of -1 means the attribute is not set.
        styledHeight = array.getDimensionPixelOffset(0, -1);
        array.recycle();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(event);
    }

    public void setIsGrowUp(boolean growUp){
        this.growUp = growUp;
    }

    /**
     * Sets the layout height to the bottom button height plus the given content height. onMeasure
     * still caps the measured height at the styled height, or defaultHeight, with AT_MOST.
     */
    public void setContentHeight(int height){
        contentHeight = -1;
        getLayoutParams().height = getContext().getResources().getDimensionPixelOffset(R.dimen.bottombutton_height) +height;
        this.requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = styledHeight > -1 ? styledHeight : defaultHeight;
        if(maxHeight > -1) {
            // AT_MOST replaces the parent's spec, so the layout can be shorter but never taller
            // than maxHeight, whatever the parent offers.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}

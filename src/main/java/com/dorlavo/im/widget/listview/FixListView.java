/*
 * A paging list whose measured height is capped at a set pixel limit, 168dp by default, so it
 * grows with its rows only up to that limit. A negative limit passes the parent's height spec
 * through unchanged.
 */
package com.dorlavo.im.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.dorlavo.im.utils.ViewMediaUtils;

public class FixListView extends PagingListView {

    private int listViewHeight = ViewMediaUtils.dpToPx(168.0F);

    public FixListView(Context context) {
        super(context);
    }

    public FixListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getListViewHeight() {
        return listViewHeight;
    }

    public void setListViewHeight(int listViewHeight) {
        this.listViewHeight = listViewHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // AT_MOST lets a shorter list measure smaller; e.g. a 400px limit with 250px of rows
        // measures 250px, while 600px of rows measures 400px.
        super.onMeasure(widthMeasureSpec, listViewHeight > -1 ? MeasureSpec.makeMeasureSpec(listViewHeight, MeasureSpec.AT_MOST) : heightMeasureSpec);
    }


}

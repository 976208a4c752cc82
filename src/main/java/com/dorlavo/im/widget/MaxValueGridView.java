/*
 * A GridView that measures its height with no practical limit, so it reports the full height of
 * all its rows.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class MaxValueGridView extends GridView {


	public MaxValueGridView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public MaxValueGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MaxValueGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 fits in a MeasureSpec's size bits, where Integer.MAX_VALUE would
		// spill into the mode bits; with AT_MOST the grid measures every row, so it expands fully
		// inside a scrolling parent.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2 ,
		MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}

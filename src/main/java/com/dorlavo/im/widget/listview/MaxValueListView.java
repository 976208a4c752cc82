/*
 * An XListView with pull-to-refresh switched off that measures tall enough to lay out every row,
 * so it takes the full height of its content instead of scrolling within a bounded height.
 */
package com.dorlavo.im.widget.listview;

import android.content.Context;
import android.util.AttributeSet;

import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.widget.maxwin.XListView;

public class MaxValueListView extends XListView {

	public MaxValueListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setPullRefreshEnable(false);
		initView();
	}

	public MaxValueListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setPullRefreshEnable(false);
		initView();
	}

	public MaxValueListView(Context context) {
		super(context);
		setPullRefreshEnable(false);
		initView();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		try {
			// Integer.MAX_VALUE >> 2 is a size far beyond any screen that still fits below the
			// MeasureSpec mode bits, so AT_MOST with it lets the list report its whole content
			// height.
			super.onMeasure(widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
							MeasureSpec.AT_MOST));
		} catch (Exception e) {
			// Any exception from measuring is logged by its message only and not rethrown.
			Logger.log4(e.getMessage());
		}
	}
}

/*
 * A GridView that asks for enough height to show every row, so it can sit inside a scrolling
 * parent without scrolling itself.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

public class NoScrollGridView extends GridView {
		public NoScrollGridView(Context context) {
			super(context);
		}
		public NoScrollGridView(Context context, AttributeSet attrs) {
		    super(context, attrs);
		}
		public NoScrollGridView(Context context, AttributeSet attrs, int defStyle) {
		    super(context, attrs, defStyle);
		}
		@Override
		public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

		    // 高度不受限制，使GridView展开显示全部内容
		    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
		            MeasureSpec.AT_MOST);
		    super.onMeasure(widthMeasureSpec, expandSpec);

		}
	}

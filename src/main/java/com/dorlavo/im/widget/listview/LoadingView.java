/*
 * A LinearLayout whose content is the loading_view layout, inflated into itself on construction;
 * PagingListView uses it as its loading footer row.
 */
package com.dorlavo.im.widget.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorlavo.im.R;

public class LoadingView extends LinearLayout {
	public LoadingView(Context context) {
		super(context);
		initView();
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		inflate(getContext(), R.layout.loading_view, this);
	}
}

/*
 * A settings row RelativeLayout whose settopLineVisition passes a View visibility constant such as
 * View.GONE to its topLine view.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SettingItem extends RelativeLayout {

	private View topLine;
	
	public SettingItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SettingItem(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void settopLineVisition(int v){
		topLine.setVisibility(v);
	}
}

/*
 * A TabHost whose isTabSwitchAllowed always returns false; construction is otherwise unchanged.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;

public class MainTabHost extends TabHost {


	public MainTabHost(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MainTabHost(Context context) {
		super(context);
	}

	@Override
	protected boolean isTabSwitchAllowed() {
		return false;
	}

}

/*
 * The same navigation bar, but initView inflates view_navigationbar_textbutton instead. That
 * layout should hold the ids the parent constructor looks up, since most of those views are used
 * without null checks.
 */
package com.dorlavo.im.mainview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import com.dorlavo.im.R;

public class NavigationBar_TextButton extends NavigationBar {
    public NavigationBar_TextButton(Context context) {
        this(context, null);
    }

    public NavigationBar_TextButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_navigationbar_textbutton, this,true);
    }
}

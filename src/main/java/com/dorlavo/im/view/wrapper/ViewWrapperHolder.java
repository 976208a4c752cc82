/*
 * Holds one ViewWrapper; given a bare View, it wraps it in DefaultViewWrapper first.
 */
package com.dorlavo.im.view.wrapper;

import android.view.View;

public class ViewWrapperHolder {
    private ViewWrapper wrapper;

    public ViewWrapperHolder(View view) {
        this(new DefaultViewWrapper(view));
    }

    public ViewWrapperHolder(ViewWrapper v) {
        this.wrapper = v;
    }
}

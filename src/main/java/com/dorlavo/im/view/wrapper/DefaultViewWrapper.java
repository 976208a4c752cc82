/*
 * Minimal ViewWrapper that only stores the view it was created with.
 */
package com.dorlavo.im.view.wrapper;

import android.view.View;

public class DefaultViewWrapper implements ViewWrapper {
    private View view;

    public DefaultViewWrapper(View view) {
        this.view = view;
    }
}

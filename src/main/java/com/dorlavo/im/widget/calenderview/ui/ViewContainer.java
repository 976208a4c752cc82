package com.dorlavo.im.widget.calenderview.ui;

import android.view.View;

/**
 * Holds the view of a day cell or a month header; subclasses keep references to its children.
 */
public abstract class ViewContainer {
    private final View view;

    public ViewContainer(View view) {
        this.view = view;
    }

    public View getView() {
        return view;
    }
}

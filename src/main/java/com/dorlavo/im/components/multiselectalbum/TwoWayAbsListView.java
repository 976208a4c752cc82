package com.dorlavo.im.components.multiselectalbum;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * Base of the album's list that scrolls either horizontally or vertically.
 */
public abstract class TwoWayAbsListView extends AdapterView<ListAdapter> {

    public TwoWayAbsListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The size each child of the list is laid out at.
     */
    public static class LayoutParams extends ViewGroup.LayoutParams {

        public LayoutParams(int width, int height) {
            super(width, height);
        }
    }
}

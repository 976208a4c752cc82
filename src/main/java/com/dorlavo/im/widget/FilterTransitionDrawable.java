/*
 * A TransitionDrawable whose replacement layers pass through an optional DrawableFilter. Only
 * drawables set through setDrawableByLayerId are filtered, never the layers given to the
 * constructor.
 */
package com.dorlavo.im.widget;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;

public class FilterTransitionDrawable extends TransitionDrawable {

    protected DrawableFilter filter = null;

    public FilterTransitionDrawable(Drawable[] layers) {
        super(layers);
    }

    public void setFilter(DrawableFilter filter) {
        this.filter = filter;
    }

    @Override
    public boolean setDrawableByLayerId(int id, Drawable drawable) {
        // With no filter set, the drawable is used unchanged.
        return super.setDrawableByLayerId(id, filter == null ? drawable :
                filter.apply(drawable));
    }

    public interface DrawableFilter {
        Drawable apply(Drawable drawable);
    }
}

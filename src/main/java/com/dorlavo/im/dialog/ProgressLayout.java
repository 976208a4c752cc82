/*
 * A FrameLayout that reads an integer spots count from its styled attributes once, at
 * construction, and exposes it through getSpotsCount. The count defaults to 5 when the attribute
 * is unset.
 */
package com.dorlavo.im.dialog;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.dorlavo.im.AppAttrs;

public class ProgressLayout extends FrameLayout {

    private int spotsCount;

    public ProgressLayout(Context context) {
        this(context, null);
    }

    public ProgressLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProgressLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    /**
     * Every constructor ends here. defStyleRes is used only for the attribute lookup, because the
     * superclass gets the three-argument form.
     */
    public ProgressLayout(Context context,
                          AttributeSet attrs,
                          int defStyleAttr,
                          int defStyleRes) {
        super(context, attrs, defStyleAttr);

        readAttributes(attrs, defStyleAttr, defStyleRes);
    }

    private void readAttributes(AttributeSet attrs,
                                int defStyleAttr,
                                int defStyleRes) {
        final Resources.Theme theme = getContext().getTheme();
        final TypedArray array = theme.obtainStyledAttributes(attrs,
                AppAttrs.SearchBarStyleable.Dialog,
                defStyleAttr,
                defStyleRes);

        // attribute index 3 of the Dialog styleable holds the spots count
        spotsCount = array.getInt(3, 5);

        // The TypedArray must be recycled once it has been read. Only the plain int is kept
        // afterwards.
        array.recycle();
    }

    public int getSpotsCount() {
        return spotsCount;
    }
}

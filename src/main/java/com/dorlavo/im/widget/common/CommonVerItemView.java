package com.dorlavo.im.widget.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

/**
 * Item of the "me" tab whose children stand one above the other, centred.
 */
public class CommonVerItemView extends LinearLayout {

    public CommonVerItemView(Context context) {
        this(context, null);
    }

    public CommonVerItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setClickable(true);
    }
}

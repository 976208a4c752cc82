/*
 * A RelativeLayout with no behaviour of its own, created only with an AttributeSet, as from XML.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class PhoneItem extends RelativeLayout {

    public PhoneItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PhoneItem(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}

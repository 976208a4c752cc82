/*
 * Single callback receiving the view that was clicked.
 */
package com.dorlavo.im.widget.floatingview;

import android.view.View;

public interface ViewClickListener {

    void onViewClick(View view);
}

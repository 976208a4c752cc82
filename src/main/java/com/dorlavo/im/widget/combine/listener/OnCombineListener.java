package com.dorlavo.im.widget.combine.listener;

import android.graphics.Bitmap;

/** Told when combining starts and handed the combined bitmap when it is done. */
public interface OnCombineListener {
    void onStart();

    void onComplete(Bitmap bitmap);
}

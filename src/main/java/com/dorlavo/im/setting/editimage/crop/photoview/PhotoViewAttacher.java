package com.dorlavo.im.setting.editimage.crop.photoview;

import android.graphics.Rect;

/**
 * The crop photo view's contract with its overlay: the overlay tells the photo view the bounds the
 * image must keep covering while it is moved, scaled or rotated.
 */
public class PhotoViewAttacher {

    public interface MatrixChangeListener {
        Rect getImageBounds();
    }
}

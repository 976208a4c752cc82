/*
 * Pairs a bitmap with a rotation in degrees, and derives the displayed width and height plus a
 * matrix that rotates the bitmap about its centre into a box of that size.
 */
package com.dorlavo.im.setting.crop;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotatedBitmap {

    private int rotation;
    private Bitmap bitmap;

    public RotatedBitmap() {
        this.rotation = 0;
    }

    public RotatedBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        this.rotation = 0;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public int getRotation() {
        return rotation;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Matrix getRotationMatrix() {
        Matrix m = new Matrix();
        // Moves the bitmap centre to the origin, rotates, then moves it to the centre of the
        // display box. Example: 400x200 at 90 degrees gives translate(-200,-100), a rotation, then
        // translate(100,200). A nonzero rotation needs a bitmap.
        if (rotation != 0) {
            // - move coordinates system to center of image
            m.preTranslate(-(bitmap.getWidth() / 2), -(bitmap.getHeight() / 2));
            // - Rotate
            m.postRotate(rotation);
            // - move coordinates system to center of new Rect(width and height could have changed)
            m.postTranslate(getDisplayWidth() / 2, getDisplayHeight() / 2);
        }
        return m;
    }

    public boolean isRotated90() {
        // Odd multiples of 90 swap the sides: 270 gives 3, which is odd, so true; 180 gives 2, so
        // false.
        return (rotation / 90) % 2 != 0;
    }

    public int getDisplayHeight() {
        return isRotated90() ? bitmap.getWidth() : bitmap.getHeight();
    }

    public int getDisplayWidth() {
        return isRotated90() ? bitmap.getHeight() : bitmap.getWidth();
    }
}

/*
 * Computes the rectangle in which a bitmap sits when fitted into a view. A larger source is scaled
 * down uniformly on its tighter axis, while a smaller one keeps its size, and either is centred.
 */
package com.dorlavo.im.setting.editimage.crop.cropoverlay.util;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class ImageFit {

    public static Rect fit( Bitmap bitmap, View bounds ) {
        return computeFit(bitmap.getWidth(), bitmap.getHeight(), bounds.getWidth(), bounds.getHeight());
    }

    // Scales the source size down to fit the destination and centres it; the scale
    // variables end up holding the fitted width and height.
    private static Rect computeFit(int srcWidth, int srcHeight,
                                 int dstWidth, int dstHeight) {
        double xScale = Double.POSITIVE_INFINITY;
        double yScale = Double.POSITIVE_INFINITY;
        // A scale stays infinite on any axis where the source already fits, so the other axis
        // always wins the comparison below.
        if (dstWidth < srcWidth) {
            xScale = (double) dstWidth / srcWidth;
        }
        if (dstHeight < srcHeight) {
            yScale = (double) dstHeight / srcHeight;
        }
        if (xScale == Double.POSITIVE_INFINITY &&
                yScale == Double.POSITIVE_INFINITY) {
            xScale = srcWidth;
            yScale = srcHeight;
        } else if (xScale <= yScale) {
            xScale = dstWidth;
            yScale = srcHeight * xScale / srcWidth;
        } else {
            yScale = dstHeight;
            xScale = srcWidth * yScale / srcHeight;
        }
        double left;
        double top;
        if (xScale == dstWidth) {
            left = 0;
            top = Math.round((dstHeight - yScale) / 2);
        } else if (yScale == dstHeight) {
            left = Math.round((dstWidth - xScale) / 2);
            top = 0;
        } else {
            left = Math.round((dstWidth - xScale) / 2);
            top = Math.round((dstHeight - yScale) / 2);
        }
        int leftInt = (int)left;
        int topInt = (int)top;
        // ceil keeps a fractional fitted size from losing its last pixel.
        int rightInt = leftInt + (int)Math.ceil(xScale);
        int bottomInt = topInt + (int)Math.ceil(yScale);
        return new Rect( leftInt, topInt, rightInt, bottomInt );
    }
}

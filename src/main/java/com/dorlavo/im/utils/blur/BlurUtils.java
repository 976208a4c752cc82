package com.dorlavo.im.utils.blur;

import android.graphics.Bitmap;

import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.widget.input.Utilities;

public class BlurUtils {


    /**
     * @param sentBitmap       bitmap to blur
     * @param radius           blur radius; below 1 nothing is blurred and null is returned
     * @param canReuseInBitmap blur the given bitmap in place instead of a copy
     * @return blur bitmap
     */
    public static Bitmap blur(Bitmap sentBitmap, int radius,
                              boolean canReuseInBitmap) {
        // A null input returns null before any copy is made.
        if (null == sentBitmap) return null;

        Bitmap bitmap;
        if (canReuseInBitmap) {
            bitmap = sentBitmap;
        } else {
            // Copy is mutable so the native blur can write into it.
            bitmap = sentBitmap
                    .copy(sentBitmap.getConfig(), true);
        }

        // Checked after the copy, so a radius below 1 still copies the bitmap when reuse is off.
        if (radius < 1) {
            return (null);
        }

        try {
            Utilities.blurBitMap(bitmap, radius);
        } catch (UnsatisfiedLinkError e) {
            Logger.logError(e);
        }
        return (bitmap);
    }
}

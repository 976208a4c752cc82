package com.dorlavo.im.utils.bitmapfun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.alsara.lib.behind.client.util.Logger;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes bitmaps sampled down to a requested size.
 */
public class BitmapDecoder {

    /** The largest side a decoded bitmap keeps. */
    private static final int MAX_SIDE = 2048;

    /**
     * Decodes the image behind a content uri at the smallest power-of-two sample that still covers
     * reqWidth x reqHeight. Returns null when the uri cannot be read.
     */
    public static Bitmap decodeUri(Context context, Uri uri, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(context, uri, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sampleSize = 1;
        while (options.outWidth / (sampleSize * 2) >= reqWidth && options.outHeight / (sampleSize * 2) >= reqHeight) {
            sampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sampleSize;
        return decode(context, uri, options);
    }

    /**
     * Returns the sample size, starting from sampleSize and doubling, at which a width x height
     * bitmap fits within the largest decoded side.
     */
    public static int calculateInSampleSize(int sampleSize, int width, int height) {
        while (width / sampleSize > MAX_SIDE || height / sampleSize > MAX_SIDE) {
            sampleSize *= 2;
        }
        return sampleSize;
    }

    private static Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream input = null;
        try {
            input = context.getContentResolver().openInputStream(uri);
            return BitmapFactory.decodeStream(input, null, options);
        } catch (IOException | SecurityException e) {
            Logger.logError(e);
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException ignored) {
                }
            }
        }
    }
}

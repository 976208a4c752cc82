/*
 * Declares two static methods implemented in native code; calling either before its native library
 * is loaded throws UnsatisfiedLinkError.
 */
package com.dorlavo.im.widget.input;

import android.graphics.Bitmap;

import java.nio.ByteBuffer;

public class Utilities {
    public native static void blurBitMap(Bitmap bitmap, int radius);

    public native static int convertVideoFrame(ByteBuffer src, ByteBuffer dest, int destFormat, int width, int height, int src_linesize, int padding);
}

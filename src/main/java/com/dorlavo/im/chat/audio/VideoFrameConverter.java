/*
 * Adapts the native frame conversion in Utilities.convertVideoFrame to the FrameConverter
 * interface, passing sizes, strides and mode through unchanged.
 */
package com.dorlavo.im.chat.audio;

import com.lanvevo.android.video.FrameConverter;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.widget.input.Utilities;

import java.nio.ByteBuffer;

public class VideoFrameConverter implements FrameConverter {

    @Override
    public int convertFrame(ByteBuffer inputFrame, ByteBuffer outputFrame, int width, int height, int inputStrides, int outputStrides, int cmode) {
        int ret = 0;
        try {
            // Returns the native call's result unchanged.
            ret = Utilities.convertVideoFrame(inputFrame, outputFrame, width, height, inputStrides, outputStrides, cmode);
        } catch (UnsatisfiedLinkError e) {
            Logger.logError(e);
            ret = 1;
        }
        return ret;
    }
}

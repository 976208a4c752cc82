package com.lanvevo.android.video;

import java.nio.ByteBuffer;

/**
 * Converts one raw video frame from the input buffer into the output buffer; cmode selects the
 * colour conversion. Returns 0 on success.
 */
public interface FrameConverter {

    int convertFrame(ByteBuffer inputFrame, ByteBuffer outputFrame, int width, int height, int inputStrides, int outputStrides, int cmode);
}

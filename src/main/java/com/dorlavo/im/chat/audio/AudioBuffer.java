/*
 * Pairs a direct ByteBuffer and a heap byte array of the same capacity with size, timestamp and
 * length fields.
 */
package com.dorlavo.im.chat.audio;

import java.nio.ByteBuffer;

public class AudioBuffer {

    ByteBuffer directBuffer;
    byte[] heapBuffer;
    int bufferSize;
    long timestamp;
    int dataLength;

    public AudioBuffer(int size) {
        directBuffer = ByteBuffer.allocateDirect(size);
        heapBuffer = new byte[size];
    }
}

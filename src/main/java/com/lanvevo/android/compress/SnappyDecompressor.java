package com.lanvevo.android.compress;

import org.iq80.snappy.Snappy;

/**
 * Restores each incoming socket frame that the server compressed with Snappy.
 */
public class SnappyDecompressor {
    public byte[] decompress(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return bytes;
        }
        return Snappy.uncompress(bytes, 0, bytes.length);
    }
}

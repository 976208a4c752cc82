package com.lanvevo.android.compress;

import org.iq80.snappy.Snappy;

/**
 * Compresses each outgoing socket frame with Snappy.
 */
public class SnappyCompressor {
    public byte[] compress(byte[] bytes) {
        if (bytes == null || bytes.length == 0) {
            return bytes;
        }
        return Snappy.compress(bytes);
    }
}

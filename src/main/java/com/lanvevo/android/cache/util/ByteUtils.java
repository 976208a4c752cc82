/*
 * Scans the array once from the front. At each position, replace asks matchesAt whether the target
 * starts there, then either writes the replacement and jumps past the match or copies a single
 * byte. Null or empty input comes back as it was.
 */
package com.lanvevo.android.cache.util;

import java.io.ByteArrayOutputStream;

/**
 * Byte array helpers.
 */
public final class ByteUtils {

    private ByteUtils() {
    }

    /**
     * Replaces every occurrence of target in data, left to right without overlaps.
     */
    public static byte[] replace(byte[] data, byte[] target, byte[] replacement) {
        // An empty target would match at every index without advancing i, so it returns the input
        // array itself.
        if (data == null || target == null || target.length == 0) {
            return data;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream(data.length);
        int i = 0;
        while (i < data.length) {
            if (matchesAt(data, target, i)) {
                out.write(replacement, 0, replacement.length);
                // Example: data "aaa", target "aa" and replacement "b" give "ba", since scanning
                // resumes after the match.
                i += target.length;
            } else {
                out.write(data[i]);
                i++;
            }
        }
        return out.toByteArray();
    }

    private static boolean matchesAt(byte[] data, byte[] target, int start) {
        // Checking the bounds first stops the comparison from reading past the end of data.
        if (start + target.length > data.length) {
            return false;
        }
        for (int j = 0; j < target.length; j++) {
            if (data[start + j] != target[j]) {
                return false;
            }
        }
        return true;
    }
}

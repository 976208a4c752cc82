/*
 * Decodes text in 4-character groups into bytes. Each character is mapped to its index in a
 * 64-character alphabet held in the method. A group yields 3, 2 or 1 bytes depending on padding.
 */
package com.lanvevo.f.sign.codec;

/**
 * Base64解码
 */

public class Base64Decoder {

    public static byte[] decode(String data) {
        // Converts with the platform default charset before decoding.
        byte[] bytes = data.getBytes();
        return decodeBytes(bytes);
    }

    private static byte[] decodeBytes(byte[] data) {
        byte[] rev;
        if (data.length == 0) {
            rev = new byte[0];
        } else if (data.length % 4 != 0) {
            // Input must be a multiple of 4 characters; empty input returns an empty array.
            throw new IllegalArgumentException("data is not base 64 bytes");
        } else {
            int l = data.length / 4;
            // Sized for full groups and trimmed to the bytes actually written at the end.
            byte[] temp = new byte[l * 3];
            int tp = 0;
            String alpha = "khfK+0umgZwMRGHPNVBLeb2Jn7vds14UyTrA/x6zXSiEDFpc93QOCoWl8jYaqt5I";

            for (int i = 0; i < l; ++i) {
                int b = i * 4;
                byte b1 = data[b];
                byte b2 = data[b + 1];
                byte b3 = data[b + 2];
                byte b4 = data[b + 3];
                // The byte value 46 marks padding here.
                if (b3 != 46 && b4 != 46) {
                    byte b1_ = (byte) alpha.indexOf(b1);
                    byte b2_ = (byte) alpha.indexOf(b2);
                    byte b3_ = (byte) alpha.indexOf(b3);
                    byte b4_ = (byte) alpha.indexOf(b4);
                    // Packs four 6-bit indices into three bytes. Indices 1, 2, 3, 4 give 4, 32 and
                    // 3<<6|4 = 196, stored as the byte -60.
                    temp[tp++] = (byte) (b1_ << 2 | b2_ >> 4);
                    temp[tp++] = (byte) ((b2_ & 15) << 4 | b3_ >> 2 & 15);
                    temp[tp++] = (byte) (b3_ << 6 | b4_);
                } else if (b3 == 46) {
                    byte b1_ = (byte) alpha.indexOf(b1);
                    byte b2_ = (byte) alpha.indexOf(b2);
                    temp[tp++] = (byte) (b1_ << 2 | b2_ >> 4);
                } else if (b4 == 46) {
                    byte b1_ = (byte) alpha.indexOf(b1);
                    byte b2_ = (byte) alpha.indexOf(b2);
                    byte b3_ = (byte) alpha.indexOf(b3);
                    temp[tp++] = (byte) (b1_ << 2 | b2_ >> 4);
                    temp[tp++] = (byte) ((b2_ & 15) << 4 | b3_ >> 2 & 15);
                }
            }

            rev = new byte[tp];
            System.arraycopy(temp, 0, rev, 0, tp);
        }

        return rev;
    }
}

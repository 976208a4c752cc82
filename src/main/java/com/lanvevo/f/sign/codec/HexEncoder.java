package com.lanvevo.f.sign.codec;

import com.google.common.io.BaseEncoding;

/**
 * Lower-case hex text of a byte array, two characters per byte.
 */
public final class HexEncoder {

    public static String toHex(byte[] bytes) {
        return BaseEncoding.base16().lowerCase().encode(bytes);
    }
}

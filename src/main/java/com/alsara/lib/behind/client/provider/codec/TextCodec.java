package com.alsara.lib.behind.client.provider.codec;

/**
 * Converts names to strings or bytes and encodes bytes to a string.
 */
public interface TextCodec {
    String encode(String name);

    String encodeToString(byte[] data);

    byte[] decode(String name);
}

package com.alsara.lib.behind.client.provider.codec;

/**
 * Converts names to strings or bytes and decodes bytes back.
 */
public interface TextCodec {
    String encode(String name);

    String decode(byte[] data);

    byte[] encodeToBytes(String name);
}

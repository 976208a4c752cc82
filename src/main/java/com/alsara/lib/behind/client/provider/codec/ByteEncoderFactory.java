package com.alsara.lib.behind.client.provider.codec;

import java.nio.charset.StandardCharsets;

/**
 * The ByteEncoder in place until another is registered: the UTF-8 bytes of the text.
 */
public final class ByteEncoderFactory implements ByteEncoder {

    private static final ByteEncoderFactory INSTANCE = new ByteEncoderFactory();

    private ByteEncoderFactory() {
    }

    public static ByteEncoderFactory getInstance() {
        return INSTANCE;
    }

    @Override
    public byte[] toBytes(final String key) {
        return key.getBytes(StandardCharsets.UTF_8);
    }

    /** True: this is the stand-in used while no encoder is registered. */
    @Override
    public boolean isNull() {
        return true;
    }
}

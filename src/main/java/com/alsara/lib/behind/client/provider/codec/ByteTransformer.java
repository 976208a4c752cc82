/*
 * Maps one byte array to another in a single call.
 */
package com.alsara.lib.behind.client.provider.codec;

public interface ByteTransformer {
    byte[] transform(byte[] input);
}

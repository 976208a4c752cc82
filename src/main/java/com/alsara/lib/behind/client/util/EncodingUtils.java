/*
 * Thin wrappers over the ServiceLocator codec: toBytes calls its decode and toText calls its
 * encode.
 */
package com.alsara.lib.behind.client.util;

import com.alsara.lib.behind.client.provider.ServiceLocator;

public final class EncodingUtils {
    public static byte[] toBytes(String input) {
        return ServiceLocator.getInstance().getCodec().decode(input);
    }

    public static String toText(String encoded) {
        return ServiceLocator.getInstance().getCodec().encode(encoded);
    }
}

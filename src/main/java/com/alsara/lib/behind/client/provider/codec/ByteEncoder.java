/*
 * Turns a string key into bytes, and also reports null status through NullAware.
 */
package com.alsara.lib.behind.client.provider.codec;

import com.alsara.lib.behind.client.datamodel.NullAware;

public interface ByteEncoder extends NullAware {
    byte[] toBytes(String key);
}

/*
 * Returns a list of names looked up by a string key.
 */
package com.alsara.lib.behind.client.provider.codec;

import java.util.List;

public interface ListProvider {
    List<String> listNames(String key);
}

/*
 * Maps a string key to another string through a single method.
 */
package com.alsara.lib.behind.client.provider;

public interface StringMapper {
    String mapString(String key);
}

package com.alsara.lib.behind.client.provider;

/**
 * Two-way mapping; fromKey(toKey(v)) is expected to give back v.
 */
public interface TextTransformer {
    String toKey(String value);

    String fromKey(String key);
}

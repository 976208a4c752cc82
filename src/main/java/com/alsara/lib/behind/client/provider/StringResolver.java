/*
 * Resolves a key to a string; it is plugged in through ServiceLocator.setResolver.
 */
package com.alsara.lib.behind.client.provider;

public interface StringResolver {
    String resolve(String key);
}

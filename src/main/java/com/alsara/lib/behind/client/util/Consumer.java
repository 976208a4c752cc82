package com.alsara.lib.behind.client.util;

/**
 * Consumer of a single value, as {@link ValueConsumer}.
 */
public interface Consumer<T> extends ValueConsumer<T> {
}

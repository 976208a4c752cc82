package com.alsara.lib.behind.client.util;

/**
 * Consumer of a single value.
 *
 * @param <T> Type of consumer value
 */
public interface ValueConsumer<T> {
    /**
     * Applies this function to the given argument.
     *
     * @param t the argument
     */
    void accept(T t);
}

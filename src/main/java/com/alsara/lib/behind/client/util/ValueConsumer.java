package com.alsara.lib.behind.client.util;

/**
 * Consumer of a single value.
 *
 * @param <T> Type of consumer value
 */
public interface ValueConsumer<T> extends java.util.function.Consumer<T> {
    /**
     * Applies this function to the given argument.
     * <p>
     * As a Consumer it can be handed to Iterable.forEach.
     *
     * @param t the argument
     */
    void accept(T t);
}

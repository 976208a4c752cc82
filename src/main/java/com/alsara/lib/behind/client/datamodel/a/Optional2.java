package com.alsara.lib.behind.client.datamodel.a;

/**
 * A field that is either empty (not set) or set to a value; a value set to null still counts as
 * set.
 */
public final class Optional2<T> {

    private static final Optional2<?> EMPTY = new Optional2<>(false, null);

    private final boolean present;
    private final T value;

    private Optional2(boolean present, T value) {
        this.present = present;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> Optional2<T> empty() {
        return (Optional2<T>) EMPTY;
    }

    public static <T> Optional2<T> of(T value) {
        return new Optional2<>(true, value);
    }

    public boolean isSet() {
        return present;
    }

    public T get() {
        return value;
    }
}

package com.alsara.lib.behind.client.datamodel.a;

/**
 * A field that is either empty (not set) or set to a value; a value set to null still counts as
 * set.
 */
public final class OptionalField<T> {

    private static final OptionalField<?> EMPTY = new OptionalField<>(false, null);

    private final boolean present;
    private final T value;

    private OptionalField(boolean present, T value) {
        this.present = present;
        this.value = value;
    }

    @SuppressWarnings("unchecked")
    public static <T> OptionalField<T> empty() {
        return (OptionalField<T>) EMPTY;
    }

    public static <T> OptionalField<T> of(T value) {
        return new OptionalField<>(true, value);
    }

    public boolean isSet() {
        return present;
    }

    public T get() {
        return value;
    }
}

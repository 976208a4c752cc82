package com.alsara.lib.behind.client.datamodel;

/**
 * A value that has a shared "null" instance standing for no value.
 */
public interface NullAware {

    /** True for the shared instance that stands for no value. */
    boolean isNull();
}

/*
 * Immutable holder for a single long that is set once in the constructor.
 */
package com.dorlavo.im.chat;

public class LongHolder {
    public final long value;

    public LongHolder(long v) {
        value = v;
    }
}

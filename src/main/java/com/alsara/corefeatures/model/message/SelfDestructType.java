/*
 * Maps integer codes to self-destruct kinds, 0 or UNKNOWN; getValue is private, so outside code
 * can convert codes in but cannot read them back.
 */
package com.alsara.corefeatures.model.message;

public enum SelfDestructType {

    UNKNOWN(-1),
    MESSAGE_SELF_DESTRUCT(0);

    SelfDestructType(final int t) {
        value = t;
    }

    public static SelfDestructType from(final int val) {
        for (final SelfDestructType m : SelfDestructType.values())
            if (m.getValue() == val)
                return m;
        return UNKNOWN;
    }

    private int getValue() {
        return value;
    }


    private final int value;
}

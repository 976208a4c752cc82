/*
 * Maps integer codes to removal reasons; from stops at the first match and otherwise keeps
 * UNKNOWN, so 2 gives REMOVE_BY_SUPERVISOR and 5 gives UNKNOWN.
 */
package com.alsara.corefeatures.model.message;

public enum RemovalReason {

    UNKNOWN(-1), REMOVE_BY_MYSELF(0), REVOKE(1), REMOVE_BY_SUPERVISOR(2);

    RemovalReason(final int t) {
        value = t;
    }

    public static RemovalReason from(final int val) {
        RemovalReason ret = UNKNOWN;

        for (final RemovalReason m : RemovalReason.values()) {
            if (m.getValue() == val) {
                ret = m;
                break;
            }
        }

        return ret;
    }

    public int getValue() {
        return value;
    }

    private final int value;
}

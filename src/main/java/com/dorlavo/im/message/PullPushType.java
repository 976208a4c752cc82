/*
 * Maps integer codes to pull or push, with UNKNOWN (-1) returned for any other code such as 5;
 * toString yields the code itself, so PUSH prints as 1.
 */
package com.dorlavo.im.message;

public enum PullPushType {
    UNKNOWN(-1), PULL(0), PUSH(1);
    private final int value;

    PullPushType(int value) {
        this.value = value;
    }

    public static PullPushType from(int value) {
        for (PullPushType type : values()) {
            if (type.getValue() == value) {
                return type;
            }
        }

        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }

    @Override
    public String toString() {
        return Integer.toString(this.getValue());
    }
}

/*
 * Maps agreement states to fixed integer codes and back; from scans values() and returns UNKNOWN
 * for any code with no match, such as 5.
 */
package com.alsara.corefeatures.model.preference;

public enum AgreementState {
    UNKNOWN(-1),
    AGREED(0),
    DECLINED(1);

    private final int value;

    private AgreementState(int value) {
        this.value = value;
    }

    public static AgreementState from(int value) {
        AgreementState[] list = values();
        for (AgreementState e : list) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}

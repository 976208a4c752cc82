/*
 * Maps integer codes to conversation-removal modes: 1 removes the conversation and its messages, 2
 * removes only the conversation, and any other code, 0 included, resolves to UNKNOWN.
 */
package com.alsara.corefeatures.server.data.common.model;

public enum RemoveConvoType {
    UNKNOWN(0x00),
    REMOVE_CONVO_AND_MESSAGES(0x01),
    REMOVE_CONVO_ONLY(0x02);

    private final int value;

    RemoveConvoType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Scans values() in order. For example, from(2) returns REMOVE_CONVO_ONLY and from(5) returns
     * UNKNOWN, so callers never receive null.
     */
    public static RemoveConvoType from(int value) {
        for (RemoveConvoType removeType : RemoveConvoType.values()) {
            if (removeType.getValue() == value) {
                return removeType;
            }
        }

        return UNKNOWN;
    }
}

/*
 * Lists connection kinds with integer codes; it has no from lookup, only getValue.
 */
package com.alsara.corefeatures.model.message;

public enum ConnectionType {

    UNKNOWN(-1),
    SOCKET(1),
    HTTP(2),
    AUDIO_CHAT(3);

    ConnectionType(final int v) {
        value = v;
    }

    public int getValue() {
        return value;
    }

    private final int value;
}

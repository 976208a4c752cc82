/*
 * Immutable wrapper around one code string set at construction.
 */
package com.lanvevo.chat.room.model;

public final class ChatCode {
    public ChatCode(final String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    private final String code;
}

package com.lanvevo.core.protocol.response.chat.secured.result.message;

/**
 * The destruct state the server holds for one secured message: a positive time means it
 * self-destructs.
 */
public final class DestructStateResponse {

    private final String messageKey;
    private final int destructTime;

    public DestructStateResponse(String messageKey, int destructTime) {
        this.messageKey = messageKey;
        this.destructTime = destructTime;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public int getDestructTime() {
        return destructTime;
    }
}

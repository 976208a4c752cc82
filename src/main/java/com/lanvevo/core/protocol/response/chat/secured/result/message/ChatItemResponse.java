package com.lanvevo.core.protocol.response.chat.secured.result.message;

/**
 * One secured message changed on the server; its row is redrawn from the stored copy.
 */
public final class ChatItemResponse {

    private final String messageKey;

    public ChatItemResponse(String messageKey) {
        this.messageKey = messageKey;
    }

    public String getMessageKey() {
        return messageKey;
    }
}

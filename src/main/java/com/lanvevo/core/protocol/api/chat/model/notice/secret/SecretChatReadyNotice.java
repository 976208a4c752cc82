package com.lanvevo.core.protocol.api.chat.model.notice.secret;

/**
 * Notice that a secret chat is ready: the chat id and the key that comes with it. No inbound
 * handler in the tree builds one yet (the wire tag and keys are unknown).
 */
public final class SecretChatReadyNotice {

    private final long targetId;
    private final String key;

    public SecretChatReadyNotice(long targetId, String key) {
        this.targetId = targetId;
        this.key = key;
    }

    public long getTargetId() {
        return targetId;
    }

    public String getKey() {
        return key;
    }
}

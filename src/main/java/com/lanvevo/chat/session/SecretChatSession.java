package com.lanvevo.chat.session;

import com.alsara.corefeatures.model.chat.message2.MessageMeta;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.message.ChatType;

/**
 * Session metadata for a secured private chat, keyed by a fixed session id that cannot change
 * after construction.
 */
public final class SecretChatSession extends MessageMeta {

    private final long sessionId;

    public SecretChatSession(long sessionId) {
        super();
        this.sessionId = sessionId;
    }

    public long getSessionId() {
        return sessionId;
    }

    /** The other party of the secured chat, kept as the chat id (SecuredMessageMapper). */
    public long getPeerId() {
        return getChatId();
    }

    /** The sender's signature, kept as the preview (the records' signature column). */
    public String getRemark() {
        return getPreview();
    }

    public String getSignature() {
        return getPreview();
    }

    /** The chat sequence number kept by MessageMeta. */
    public long getSequence() {
        return getSeq();
    }

    public long getSequenceNumber() {
        return getSeq();
    }

    public MessageStatus getDeliveryStatus() {
        return getStatus();
    }

    @Override
    public ChatType getChatType() {
        return ChatType.SECURED_PRIVATE_CHAT;
    }

    /** Key of the last message received from the peer when this one was sent (the acknowledgement point). */
    private String lastReceivedKey;

    /** For a forwarded message: the key of the message it was copied from. */
    private String sourceKey;

    /** When the peer read the message; 0 while unread. */
    private long readTime;

    public String getLastReceivedKey() {
        return lastReceivedKey;
    }

    public void setLastReceivedKey(String lastReceivedKey) {
        this.lastReceivedKey = lastReceivedKey;
    }

    public String getSourceKey() {
        return sourceKey;
    }

    public void setSourceKey(String sourceKey) {
        this.sourceKey = sourceKey;
    }

    public long getReadTime() {
        return readTime;
    }

    /** The uuid the client stored the message under before the server's own (getUniqueId). */
    private String clientUuid;

    public String getClientUuid() {
        return clientUuid;
    }

}

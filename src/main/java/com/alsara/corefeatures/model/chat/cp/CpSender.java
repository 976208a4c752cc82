/*
 * Immutable pair of id and display name for the sender of a quoted message, created by
 * fromOriginalSender from a ChatMessage.ReferenceMessage.
 */
package com.alsara.corefeatures.model.chat.cp;

import com.alsara.corefeatures.model.chat.message2.ChatMessage;

public final class CpSender {

    private final long senderId;
    private final String senderName;

    public CpSender(final long senderId, final String senderName) {
        this.senderId = senderId;
        this.senderName = senderName;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    @Override
    public String toString() {
        return "CpSender{"
            + "senderId=" + senderId
            + ", senderName='" + senderName + '\''
            + '}';
    }

    /**
     * getId becomes senderId and getAlias becomes senderName; null input gives null, which is what
     * CpChatMessage stores when a message has no quote.
     */
    public static CpSender fromOriginalSender(final ChatMessage.ReferenceMessage originalSenderBean) {
        return originalSenderBean != null ? new CpSender(originalSenderBean.getId(),
            originalSenderBean.getAlias()) : null;
    }

}

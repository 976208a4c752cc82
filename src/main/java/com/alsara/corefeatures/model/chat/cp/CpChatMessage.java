/*
 * Builds a mutable chat-message form for the cp package from a ChatMessage: fromMessage copies the
 * unique id, local id, sender id and subject, turns any quote into a CpSender, and converts text
 * or red-packet content into the matching Cp content type. All fields can also be set through
 * plain setters, so a default instance has a cursor of CURSOR_NOT_SET and null references.
 */
package com.alsara.corefeatures.model.chat.cp;

import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.RedPacketContent;
import com.alsara.corefeatures.model.chat.content.TextContent;

public final class CpChatMessage {

    private String uuid;
    // 消息游标
    private long cursor = CURSOR_NOT_SET;
    // 消息内容
    private MessageContent msg;
    // 发送者id
    private long senderId;
    // 发送者姓名
    private String senderName;
    // 原发送者信息
    private CpSender originalSender;

    public CpChatMessage() {
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(final String uuid) {
        this.uuid = uuid;
    }

    public long getCursor() {
        return cursor;
    }

    public void setCursor(final long cursor) {
        this.cursor = cursor;
    }

    public MessageContent getMsg() {
        return msg;
    }

    public void setMsg(final MessageContent msg) {
        this.msg = msg;
    }

    public long getSenderId() {
        return senderId;
    }

    public void setSenderId(final long senderId) {
        this.senderId = senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(final String senderName) {
        this.senderName = senderName;
    }

    public CpSender getOriginalSender() {
        return originalSender;
    }

    public void setOriginalSender(final CpSender originalSender) {
        this.originalSender = originalSender;
    }

    @Override
    public String toString() {
        return "CpChatMessage{"
            + "uuid='" + uuid + '\''
            + ", cursor=" + cursor
            + ", msg=" + msg
            + ", senderId=" + senderId
            + ", senderName='" + senderName + '\''
            + ", originalSender=" + originalSender
            + '}';
    }

    /**
     * A null argument still yields a message rather than null, with cursor -1, senderId 0 and
     * every reference field null.
     */
    public static CpChatMessage fromMessage(final ChatMessage chatMessage) {
        final CpChatMessage message = new CpChatMessage();

        if (chatMessage != null) {
            message.setUuid(chatMessage.getUniqueId());
            message.setCursor(chatMessage.getLocalId());
            message.setSenderId(chatMessage.getSenderId());
            message.setSenderName(chatMessage.getSubject());

            // With no quote present, null is passed on and fromOriginalSender returns null, so
            // originalSender stays null.
            final ChatMessage.ReferenceMessage quoteBean =
                chatMessage.getQuote().isPresent() ? chatMessage.getQuote().get() : null;
            message.setOriginalSender(CpSender.fromOriginalSender(quoteBean));

            final MessageContent content = chatMessage.getContent();

            // Only text and red-packet content are converted; for any other content type, or null
            // content, msg is left null.
            if (content instanceof TextContent) {
                message.setMsg(CpTextMessageContent.fromTextMessageContent((TextContent) content));
            } else if (content instanceof RedPacketContent) {
                message.setMsg(CpRedPacketMessageContent
                        .fromRedPacketMessageContent((RedPacketContent) content));
            }
        }
        return message;
    }

    private static final long CURSOR_NOT_SET = -1;
    private static final byte NUMBER_NOT_SET = -1;

}

/*
 * Describes the message that a text message quotes, as an immutable uuid, text, sender id and
 * sender name, built from a TextContent.QuoteInfo by fromReplyInfoBean and carried as the reply
 * part of CpTextMessageContent.
 */
package com.alsara.corefeatures.model.chat.cp;

import com.alsara.corefeatures.model.chat.content.TextContent;

public final class CpReplyMessage {

    // 引言内容对应的消息中的uuid
    private final String uuid;
    // 引言内容对应的文字内容
    private final String content;
    // 引言内容对应的发送者id
    private final long senderId;
    // 引言内容对应的发送者名
    private final String senderName;

    /**
     * No argument is checked; null strings are stored as given and print as null in toString.
     */
    public CpReplyMessage(final String uuid, final String content, final long senderId,
        final String senderName) {
        this.uuid = uuid;
        this.content = content;
        this.senderId = senderId;
        this.senderName = senderName;
    }

    public String getUuid() {
        return uuid;
    }

    public String getContent() {
        return content;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    /**
     * Quotes the string fields but not senderId, e.g. CpReplyMessage{uuid='a', content='b',
     * senderId=7, senderName='c'}.
     */
    @Override
    public String toString() {
        return "CpReplyMessage{"
            + "uuid='" + uuid + '\''
            + ", content='" + content + '\''
            + ", senderId=" + senderId
            + ", senderName='" + senderName + '\''
            + '}';
    }

    /**
     * Fields map by position: getText goes to uuid, getSenderId to senderId and getSenderName to
     * senderName. Null input gives null.
     */
    public static CpReplyMessage fromReplyInfoBean(final TextContent.QuoteInfo replyInfoBean) {
        return replyInfoBean != null ? new CpReplyMessage(replyInfoBean.getText(),
            replyInfoBean.getContent(), replyInfoBean.getSenderId(),
            replyInfoBean.getSenderName()) : null;
    }

}

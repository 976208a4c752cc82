/*
 * Immutable record of one message's values. The constructor sets each field once, and plain
 * getters return it unchanged. Nothing is validated, converted or derived, so each getter returns
 * exactly what the caller passed in. Unlike most of the recall classes, it is not final, so it can
 * be subclassed, though the fields stay private.
 */
package com.alsara.corefeatures.chat.receipt;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatStatus;
import com.alsara.corefeatures.model.message.ChatType;

public class MessageRecord {

    private final int type;
    private final long messageId;
    private final String text;
    private final long createTime;
    /**
     * Holds a ChatType value, which getStatus returns.
     */
    private final ChatType status;
    /**
     * Holds an AudioChatStatus value, which getDetail returns.
     */
    private final AudioChatStatus detail;
    private final long groupId;
    private final String sender;
    private final long serverTime;
    private final long deadline;

    private final String subject;
    private final int flags;

    /**
     * Arguments are stored in the order given with no null checks, so text, status, detail, sender
     * and subject can come back null from their getters. Times and ids are taken as given, and
     * deadline is not compared with createTime or serverTime.
     */
    public MessageRecord(int type, long messageId, String text, long createTime, ChatType status,
                         AudioChatStatus detail, long groupId, String sender, long serverTime, long deadline,
                         String subject, int flags) {
        this.type = type;
        this.messageId = messageId;
        this.text = text;
        this.createTime = createTime;
        this.status = status;
        this.detail = detail;
        this.groupId = groupId;
        this.sender = sender;
        this.serverTime = serverTime;
        this.deadline = deadline;
        this.subject = subject;
        this.flags = flags;
    }

    public long getDeadline() {
        return deadline;
    }

    public String getSubject() {
        return subject;
    }


    public long getGroupId() {
        return groupId;
    }

    public int getType() {
        return type;
    }

    public long getCreateTime() {
        return createTime;
    }

    public ChatType getStatus() {
        return status;
    }


    public String getText() {
        return text;
    }

    public long getMessageId() {
        return messageId;
    }

    public long getServerTime() {
        return serverTime;
    }

    public AudioChatStatus getDetail() {
        return detail;
    }

    public String getSender() {
        return sender;
    }

    public int getFlags() {
        return flags;
    }


}

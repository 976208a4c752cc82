/*
 * Serializable holder for the fields parsed from a push payload. PushMessageHandler fills it and
 * reads back the target type, message type and refer id to decide which screen to open.
 */
package com.dorlavo.im.messagepush;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;

import java.io.Serializable;

public class PushMessage implements Serializable {

    private long sequence;
    /**
     * The user or group id put into the intent, depending on targetType.
     */
    private long referId;
    private ChatType targetType;
    private MessageContent.ContentType messageType;
    private long userId;
    /**
     * Extension text read from the unk field of the payload.
     */
    private String extra;


    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public MessageContent.ContentType getMessageType() {
        return messageType;
    }

    public void setMessageType(MessageContent.ContentType messageType) {
        this.messageType = messageType;
    }

    public ChatType getTargetType() {
        return targetType;
    }

    public void setTargetType(ChatType targetType) {
        this.targetType = targetType;
    }

    public void setSequence(long sequence) {
        this.sequence = sequence;
    }

    public long getReferId() {
        return referId;
    }

    public void setReferId(long referId) {
        this.referId = referId;
    }
}

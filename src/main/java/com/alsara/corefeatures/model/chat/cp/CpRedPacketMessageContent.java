/*
 * Holds a red packet's id and creation time as message content, always reporting the RED_PACKET
 * type and a non-null state; fromRedPacketMessageContent copies both values from a
 * RedPacketContent.
 */
package com.alsara.corefeatures.model.chat.cp;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.RedPacketContent;

public class CpRedPacketMessageContent implements MessageContent {

    private final String redPacketId;
    /**
     * Kept as the string returned by getCreatedAt, with no parsing or format check.
     */
    private final String createTime;

    public CpRedPacketMessageContent(final String redPacketId,
                                     final String createTime) {
        this.redPacketId = redPacketId;
        this.createTime = createTime;
    }

    public String getRedPacketId() {
        return redPacketId;
    }

    public String getCreateTime() {
        return createTime;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.RED_PACKET;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public String toString() {
        return "CpRedPacketMessageContent{"
                + "createTime='" + createTime + '\''
                + ", redPacketId='" + redPacketId + '\''
                + '}';
    }

    /**
     * Null input yields null rather than an empty instance; the getRedId value becomes redPacketId
     * and getCreatedAt becomes createTime.
     */
    public static CpRedPacketMessageContent fromRedPacketMessageContent(final RedPacketContent messageContent) {
        return messageContent != null
                ? new CpRedPacketMessageContent(messageContent.getRedId(), messageContent.getCreatedAt())
                : null;
    }
}

/*
 * Detailed collect-red-packet message that adds an amount, sender name, note and sender avatar to
 * the title and RecommendType kept by the base class.
 */
package com.alsara.corefeatures.model.chat.redpacket;

import com.alsara.corefeatures.model.recommend.RecommendType;

public final class CollectRedPacketDetailContent extends CollectRedPacketContent {
    private final long amount;
    private final String sender;
    private final String note;
    private final String senderAvatar;

    /**
     * Title and redPacket go to the base constructor first; the remaining values are stored
     * unchanged, with no checks on amount or on nulls.
     */
    public CollectRedPacketDetailContent(String title, long amount, String sender, String note, RecommendType redPacket, String senderAvatar) {
        super(title, redPacket);
        this.amount = amount;
        this.sender = sender;
        this.note = note;
        this.senderAvatar = senderAvatar;
    }

    public String getSenderAvatar() {
        return senderAvatar;
    }

    public String getNote() {
        return note;
    }

    public String getSender() {
        return sender;
    }

    public long getAmount() {
        return amount;
    }

    /** The packet's sender: the "uid" that GroupMessageCodec reads into the amount slot. */
    public long getSenderId() {
        return amount;
    }
}

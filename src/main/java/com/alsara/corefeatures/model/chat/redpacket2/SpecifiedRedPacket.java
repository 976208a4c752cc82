/*
 * Red packet variant of type SPECIFIED. Besides the title and blessing kept by BaseRedPacket, it
 * carries a count, a note and a recipient, all fixed at construction.
 */
package com.alsara.corefeatures.model.chat.redpacket2;

import com.alsara.corefeatures.model.recommend.RecommendType;

public final class SpecifiedRedPacket extends BaseRedPacket {

    private final long count;
    private final String note;
    private final String recipient;

    /**
     * Values are stored as given with no range or null checks, so count may arrive as zero or
     * negative.
     */
    public SpecifiedRedPacket(final String title, final String blessing, final long count, final String note, final String recipient) {
        super(title, blessing);

        this.count = count;
        this.note = note;
        this.recipient = recipient;
    }

    @Override
    public RecommendType getType() {
        return RecommendType.SPECIFIED;
    }

    public String getRecipient() {
        return this.recipient;
    }

    public String getNote() {
        return this.note;
    }

    public long getCount() {
        return this.count;
    }

}

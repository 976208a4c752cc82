/*
 * Shared base for collect-red-packet messages: a title and a RecommendType, with the content type
 * fixed to COLLECT_RED_PACKET by a final override.
 */
package com.alsara.corefeatures.model.chat.redpacket;

import com.alsara.corefeatures.model.chat.content.NonNullContent;
import com.alsara.corefeatures.model.recommend.RecommendType;

public abstract class CollectRedPacketContent extends NonNullContent {
    private final String title;
    private final RecommendType redPacket;

    /**
     * Package-private, so only classes in this package can subclass it.
     */
    CollectRedPacketContent(String title, RecommendType redPacket) {
        this.title = title;
        this.redPacket = redPacket;
    }

    @Override
    public final ContentType getContentType() {
        return ContentType.COLLECT_RED_PACKET;
    }

    public final String getTitle() {
        return title;
    }

    public final RecommendType getRedPacket() {
        return redPacket;
    }
}

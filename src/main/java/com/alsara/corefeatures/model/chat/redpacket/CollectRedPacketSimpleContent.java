/*
 * Collect-red-packet message carrying only the base title and RecommendType, adding no fields or
 * behaviour.
 */
package com.alsara.corefeatures.model.chat.redpacket;

import com.alsara.corefeatures.model.recommend.RecommendType;

public final class CollectRedPacketSimpleContent extends CollectRedPacketContent {
    public CollectRedPacketSimpleContent(String title, RecommendType redPacket) {
        super(title, redPacket);
    }
}

/*
 * Red packet variant of type RANDOM with no fields of its own; title, blessing and content type
 * come from BaseRedPacket.
 */
package com.alsara.corefeatures.model.chat.redpacket2;

import com.alsara.corefeatures.model.recommend.RecommendType;

public final class RandomRedPacket extends BaseRedPacket {

    public RandomRedPacket(final String title, final String blessing) {
        super(title, blessing);
    }

    @Override
    public RecommendType getType() {
        return RecommendType.RANDOM;
    }

}

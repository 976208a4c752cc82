/*
 * Red packet variant of type GENERAL; BaseRedPacket stores its title and blessing and fixes its
 * content type.
 */
package com.alsara.corefeatures.model.chat.redpacket2;

import com.alsara.corefeatures.model.recommend.RecommendType;

public final class GeneralRedPacket extends BaseRedPacket {

    public GeneralRedPacket(final String title, final String blessing) {
        super(title, blessing);
    }

    @Override
    public RecommendType getType() {
        return RecommendType.GENERAL;
    }

}

/*
 * Shared fallback red packet of type UNKNOWN whose title and blessing are empty strings. Callers
 * get its single instance through getInstance.
 */
package com.alsara.corefeatures.model.chat.redpacket2;

import com.alsara.corefeatures.model.recommend.RecommendType;

public final class UnknownRedPacket implements RedPacket {

    /**
     * Created eagerly when the class loads, so getInstance needs no locking and always returns
     * this same object.
     */
    private static final UnknownRedPacket instance = new UnknownRedPacket();

    private UnknownRedPacket() {
    }

    public static UnknownRedPacket getInstance() {
        return instance;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.GIVE_RED_PACKET;
    }

    @Override
    public String getTitle() {
        return "";
    }

    @Override
    public RecommendType getType() {
        return RecommendType.UNKNOWN;
    }

    @Override
    public String getBlessing() {
        return "";
    }

    /**
     * Reports false like the other packets, even though this instance carries no real data.
     */
    @Override
    public boolean isNull() {
        return false;
    }
}

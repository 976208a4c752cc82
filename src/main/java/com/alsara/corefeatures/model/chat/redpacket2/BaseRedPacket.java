/*
 * Holds the title and blessing shared by the concrete red packets and fixes their content type to
 * GIVE_RED_PACKET, so subclasses only supply getType.
 */
package com.alsara.corefeatures.model.chat.redpacket2;

public abstract class BaseRedPacket implements RedPacket {

    private final String title;
    private final String blessing;

    public BaseRedPacket(final String title, final String blessing) {
        this.title = title;
        this.blessing = blessing;
    }

    @Override
    public final ContentType getContentType() {
        return ContentType.GIVE_RED_PACKET;
    }

    @Override
    public final String getTitle() {
        return this.title;
    }

    @Override
    public final String getBlessing() {
        return this.blessing;
    }

    /**
     * Reports false, so every packet built on this base counts as real content.
     */
    @Override
    public final boolean isNull() {
        return false;
    }

}

/*
 * Immutable group-owner vibration event carrying an enabled flag, optional text and a timestamp,
 * with event type GROUP_OWNER_VIBRATE_MEMBERS.
 */
package com.alsara.corefeatures.model.chat.vibration.event;

import com.google.common.base.Strings;
import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;

public final class GroupOwnerVibrateMessage extends BaseVibrateEvent implements GroupOwnerVibrateInfo {

    private final String content;
    /**
     * Stored as given; its unit and origin are not interpreted here.
     */
    private final long timestamp;

    public GroupOwnerVibrateMessage(final boolean enabled, final String content,
        final long timestamp) {
        super(enabled);
        this.content = content;
        this.timestamp = timestamp;
    }

    @Override
    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public VibrateType getEventType() {
        return VibrateType.GROUP_OWNER_VIBRATE_MEMBERS;
    }

    /**
     * Uses Guava's Strings.isNullOrEmpty, so both null and "" count as no content while " " counts
     * as content.
     */
    @Override
    public boolean hasContent() {
        return !Strings.isNullOrEmpty(getContent());
    }

}

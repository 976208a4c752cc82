/*
 * Immutable user-to-user vibration event with an enabled flag, text and timestamp, reporting event
 * type USER_VIBRATE_USER.
 */
package com.alsara.corefeatures.model.chat.vibration.event;

import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;

public final class UserVibrateMessage extends BaseVibrateEvent implements UserVibrateInfo {
    private final String content;
    private final long timestamp;

    /**
     * Neither content nor timestamp is checked, and unlike GroupOwnerVibrateMessage there is no
     * hasContent test for empty text.
     */
    public UserVibrateMessage(final boolean enabled, final String content,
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
        return VibrateType.USER_VIBRATE_USER;
    }
}

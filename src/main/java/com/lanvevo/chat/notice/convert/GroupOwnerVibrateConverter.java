package com.lanvevo.chat.notice.convert;

import com.alsara.corefeatures.chat.roomjoin.GroupOwnerVibrateMembers;
import com.alsara.corefeatures.model.chat.vibration.event.GroupOwnerVibrateInfo;
import com.alsara.corefeatures.model.chat.vibration.event.GroupOwnerVibrateMessage;

/**
 * Turns a decoded group-owner vibrate event into its message model: flag, label and time are
 * carried over as enabled, content and timestamp.
 */
public final class GroupOwnerVibrateConverter {

    public static GroupOwnerVibrateInfo create(GroupOwnerVibrateMembers event) {
        return new GroupOwnerVibrateMessage(event.getFlag(), event.getLabel(), event.getTimestamp());
    }
}

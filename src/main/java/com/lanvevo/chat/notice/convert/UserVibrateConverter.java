package com.lanvevo.chat.notice.convert;

import com.alsara.corefeatures.chat.roomjoin.UserVibrateUser;
import com.alsara.corefeatures.model.chat.vibration.event.UserVibrateInfo;
import com.alsara.corefeatures.model.chat.vibration.event.UserVibrateMessage;

/**
 * Turns a decoded user vibrate event into its message model: flag, label and time are carried
 * over as enabled, content and timestamp.
 */
public final class UserVibrateConverter {

    public static UserVibrateInfo create(UserVibrateUser event) {
        return new UserVibrateMessage(event.getFlag(), event.getLabel(), event.getTimestamp());
    }
}

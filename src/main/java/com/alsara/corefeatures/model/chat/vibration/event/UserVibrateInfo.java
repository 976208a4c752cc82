/*
 * Read view of a user-to-user vibration: enabled flag, text and timestamp.
 */
package com.alsara.corefeatures.model.chat.vibration.event;

public interface UserVibrateInfo extends VibrateEnabledInfo {

    String getContent();

    long getTimestamp();

}

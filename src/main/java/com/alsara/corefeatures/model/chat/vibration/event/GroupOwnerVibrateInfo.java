/*
 * Read view of a group-owner vibration: enabled flag, optional text and timestamp.
 */
package com.alsara.corefeatures.model.chat.vibration.event;

public interface GroupOwnerVibrateInfo extends VibrateEnabledInfo {

    String getContent();

    boolean hasContent();

    long getTimestamp();

}

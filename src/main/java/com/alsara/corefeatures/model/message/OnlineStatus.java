/*
 * Lists presence states by name only; the constants carry no numeric code.
 */
package com.alsara.corefeatures.model.message;

public enum OnlineStatus {

    OFFLINE,
    ONLINE,
    BACKGROUND,
    IN_ROOM,
    SCREEN_OFF
}

/*
 * Notification alert kinds tied to integer codes 0 to 2, with -1 as UNKNOWN; from finds a code by
 * linear scan over values() and falls back to UNKNOWN, e.g. from(3).
 */
package com.alsara.corefeatures.model.preference;

public enum NotificationAlert {
    UNKNOWN(-1),
    DISABLED(0),
    SOUND_WITH_VIBRATE(1),
    JUST_VIBRATE(2);

    private final int value;

    private NotificationAlert(int value) {
        this.value = value;
    }

    public static NotificationAlert from(int value) {
        NotificationAlert[] list = values();
        for (NotificationAlert e : list) {
            if (e.getValue() == value) {
                return e;
            }
        }
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}

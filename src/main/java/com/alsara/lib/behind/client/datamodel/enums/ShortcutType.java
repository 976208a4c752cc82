/*
 * Distinguishes collected shortcuts (1) from recently used ones (2) by integer code.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum ShortcutType {
    COLLECT_TYPE(1),
    RECENT_USAGE(2);

    private final int value;

    ShortcutType(int value) {
        this.value=value;
    }

    public static ShortcutType from(int value) {
        ShortcutType result=COLLECT_TYPE;
        for (ShortcutType type : ShortcutType.values()) {
            if (value==type.getValue()){
                return type;
            }
        }
        // Codes other than 1 or 2 resolve to COLLECT_TYPE.
        return result;
    }

    public int getValue() {
        return value;
    }
}

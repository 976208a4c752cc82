/*
 * Distinguishes internal links (0) from outer links (1); only from exposes the code, since
 * getValue is private.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum LinkType {
    INTERNAL(0),
    OUTER_LINK(1);

    LinkType(int value) {
        this.value = value;
    }

    public static LinkType from(int typeValue) {
        LinkType[] values = LinkType.values();
        for (LinkType value : values) {
            if (value.getValue() == typeValue) {
                return value;
            }
        }
        // Unknown codes default to INTERNAL.
        return INTERNAL;
    }


    private int getValue() {
        return value;
    }

    private final int value;
}

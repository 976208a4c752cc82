/*
 * Maps setting item kinds to the int codes 0 to 4, and from turns a code back into a constant.
 */
package com.dorlavo.im.widget.popup;

public enum SettingItemType {
    NORMAL(0),
    HAVE_ICON(1),
    TOP_TIPS(2),
    HAVE_CHECK_ICON(3),
    DOUBLE(4);

    private final int value;

    SettingItemType(int v) {
        value = v;
    }

    public int getValue() {
        return value;
    }

    /**
     * Unknown codes fall back to NORMAL: from(3) is HAVE_CHECK_ICON, while from(9) is NORMAL.
     */
    public static SettingItemType from(int index) {
        for (SettingItemType i : values()) {
            if (i.getValue() == index) {
                return i;
            }
        }
        return NORMAL;
    }
}

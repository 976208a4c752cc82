/*
 * Five font size steps, each pairing a slider position (value 0 to 4) with a size offset (scale -2
 * to 6 in steps of 2); both lookups map a number back to its step.
 */
package com.dorlavo.im.widget.slider;

public enum FontSizeLevel {

    TEXT_0(0,-2),
    TEXT_1(1, 0),
    TEXT_2(2, 2),
    TEXT_3(3, 4),
    TEXT_4(4, 6);


    final int value;
    final int scale;

    FontSizeLevel(int value, int scale) {
        this.value = value;
        this.scale = scale;
    }

    /**
     * public static factory method
     */
    public static FontSizeLevel fromScale(int scale) {
        for (FontSizeLevel level : FontSizeLevel.values()) {
            if (level.getScale() == scale) {
                return level;
            }
        }

        // Any scale with no match, such as 3, falls back to TEXT_0.
        return TEXT_0;
    }

    /**
     * public static factory method.
     */
    public static FontSizeLevel fromValue(int v) {
        for (FontSizeLevel level : FontSizeLevel.values()) {
            if (level.getValue() == v) {
                return level;
            }
        }

        // Likewise an unmatched value, such as 5 or -1, gives TEXT_0.
        return TEXT_0;
    }

    public int getValue() {
        return value;
    }

    public int getScale() {
        return scale;
    }
}

/*
 * Maps orientation codes 1 landscape, 2 portrait and 3 all to constants and back.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum ScreenOrientation {
    LANDSCAPE(1),
    PORTRAIT(2),
    ALL(3);

    private final int value;

    ScreenOrientation(int value){
        this.value=value;
    }

    public static ScreenOrientation from(int value){
        ScreenOrientation result=PORTRAIT;
        for (ScreenOrientation orientation : ScreenOrientation.values()) {
            if (value==orientation.getValue()){
                return orientation;
            }
        }
        // An unmatched code falls back to PORTRAIT, so from(0) returns PORTRAIT.
        return result;
    }

    public int getValue() {
        return value;
    }
}

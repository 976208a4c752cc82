/*
 * Pairs each app type with a fixed integer code, readable through getValue and resolvable back
 * through from.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum AppType {

    COCOS(1), OUT_HTML5(2), PERSONAL_APPLET(3),
    GROUP_APPLET(4), UNIVERSAL_APPLET(5), OUT_PLUGIN(6), LOCAL_PLUGIN(7), LOCAL_HTML5(8);
    private final int value;

    AppType(int value) {
        this.value=value;
    }

    public static AppType from(int value){
        AppType result=COCOS;
        for (AppType type : AppType.values()) {
            if (value==type.getValue()){
                return type;
            }
        }
        // No match falls back to COCOS, so from(0) or from(9) returns COCOS, never null.
        return result;
    }

    public int getValue() {
        return value;
    }
}

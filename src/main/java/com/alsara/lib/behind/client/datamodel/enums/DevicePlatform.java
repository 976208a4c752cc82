/*
 * Maps device platform codes 0 to 7 to constants; getValue gives the code and from reverses it.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum DevicePlatform {
    UNKNOWN(0),
    ANDROID(1),
    IPHONE(2),
    WEB(3),
    WINDOWS(4),
    IPAD(5),
    MAC(6),
    LINUX(7);

    private final int value;

    DevicePlatform(int value){
        this.value=value;
    }

    public static DevicePlatform from(int value){
        DevicePlatform result=UNKNOWN;
        for (DevicePlatform type : DevicePlatform.values()) {
            if (value==type.getValue()){
                return type;
            }
        }
        // Any code outside 0 to 7, for example -1 or 8, resolves to UNKNOWN instead of null.
        return result;
    }

    public int getValue() {
        return value;
    }
}

/*
 * Pairs client kinds with integer codes 1 to 3 for conversion to and from wire values.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum ClientType {
    GAME(1),
    APPLET(2),
    PLUGIN(3);

    private final int value;

    ClientType(int value){
        this.value=value;
    }

    public static ClientType from(int value){
        ClientType result=GAME;
        for (ClientType type : ClientType.values()) {
            if (value ==type.getValue()){
                return type;
            }
        }
        // Unmatched codes such as 0 resolve to GAME rather than null.
        return result;
    }

    public int getValue() {
        return value;
    }
}

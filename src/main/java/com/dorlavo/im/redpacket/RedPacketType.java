/*
 * Maps the integer codes 0, 1 and 2 to the three constants. from() scans values() for the matching
 * code and returns DEFAULT for any other integer.
 */
package com.dorlavo.im.redpacket;

public enum RedPacketType {
    DEFAULT(0),
    RECHARGE(1),
    WITHDRAW(2);

    private final int value;

    RedPacketType(int value){
        this.value=value;
    }

    public static RedPacketType from(int value){
        RedPacketType[] types = RedPacketType.values();
        for (RedPacketType type : types) {
            if (type.getValue()==value){
                return type;
            }
        }

        return DEFAULT;
    }

    public int getValue() {
        return value;
    }
}

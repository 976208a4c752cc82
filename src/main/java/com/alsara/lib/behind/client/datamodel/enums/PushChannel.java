/*
 * Maps push channel codes to constants; codes 1 to 6 are contiguous while VOIP sits apart at 101.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum  PushChannel {
    UNKNOWN(-1),
    IOS(1),
    XIAO_MI(2),
    HUA_WEI(3),
    HUA_WEI_NOTIFY(4),
    FCM(5),
    XG_PUSH(6),
    VOIP(101);

    private final int value;

    PushChannel(int value){
        this.value=value;
    }

    public static PushChannel from(int value){
        PushChannel pushChannel=UNKNOWN;
        for (PushChannel channel : PushChannel.values()) {
            if (value==channel.getValue()){
                return channel;
            }
        }
        // Any code without a constant, such as 7 or 100, yields UNKNOWN.
        return pushChannel;
    }

    public int getValue() {
        return value;
    }
}

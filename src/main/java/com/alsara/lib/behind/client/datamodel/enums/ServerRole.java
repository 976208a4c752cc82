/*
 * Maps server role codes 0 to 2 to constants, decoding through from.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum ServerRole {
    // 混合版本 涵盖用户登录，消息通信
    HYBRID(0),
    // 用户登录
    MASTER(1),
    // 消息通信
    BACKUP(2);

    ServerRole(int value) {
        this.value = value;
    }

    public static ServerRole from(int value) {
        // The default is MASTER, not the zero-valued HYBRID, so from(7) returns MASTER.
        ServerRole dft=MASTER;
        for (ServerRole role : ServerRole.values()) {
            if (role.getValue()==value){
                dft= role;
            }
        }
        return dft;
    }

    public int getValue() {
        return value;
    }

    final private int value;
}

/*
 * Tags logs as socket or HTTP by integer code, with from decoding a code back to its constant.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum LogType {
    UNKNOWN(0), SOCKET_LOG(1), HTTP_LOG(2);
    private final int value;

    LogType(int value) {
        this.value = value;
    }

    public static LogType from(int value) {
        LogType[] values = LogType.values();
        for (LogType type : values) {
            if (type.getValue() == value) {
                return type;
            }
        }

        // Codes other than 1 or 2 give UNKNOWN.
        return UNKNOWN;
    }

    public int getValue() {
        return value;
    }
}

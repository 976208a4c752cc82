/*
 * Decodes server response codes into constants; getValue is private, so the enum only converts
 * integers inward.
 */
package com.alsara.lib.behind.client.datamodel.enums;

public enum ResponseCode {
    UNKNOWN(-1),
    SUCCESS_BUT_SEQUENCE_ID_INVALID(0),
    FAIL(1),
    SERVER_EXCEPTION(2),
    // 令牌过期
    TOKEN_EXPIRED(3),
    UNKNOWN_ERROR(100);
    private final int value;
    ResponseCode(int value){
        this.value=value;
    }

    public static ResponseCode from(int value){
        ResponseCode result=UNKNOWN;
        for (ResponseCode responseCode : ResponseCode.values()) {
            if (responseCode.getValue()==value){
                return responseCode;
            }
        }
        // Codes absent from the table, such as 4, give UNKNOWN (-1), which is distinct from
        // UNKNOWN_ERROR (100).
        return result;
    }

    private int getValue() {
        return value;
    }
}

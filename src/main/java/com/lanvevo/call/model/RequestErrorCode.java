/*
 * Error codes for call requests and responses, with fixed int values 0 to 3 from getValue that
 * match declaration order.
 */
package com.lanvevo.call.model;

public enum RequestErrorCode {
    REQUEST_FAILED(0),  // 请求失败
    REQUEST_TIME_OUT(1),    // 请求超时
    RESPONSE_FAILED(2), // 响应失败
    RESPONSE_TIME_OUT(3),    // 响应超时
    ;

    private int code;

    RequestErrorCode(int code) {
        this.code = code;
    }

    public int getValue() {
        return code;
    }
}

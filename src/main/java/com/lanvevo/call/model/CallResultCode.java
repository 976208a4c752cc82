/*
 * Result codes for call requests and responses, each carrying a fixed int returned by getValue.
 */
package com.lanvevo.call.model;

public enum CallResultCode {
    REQUEST_FAILED(0),  // 请求失败
    REQUEST_TIME_OUT(1),  // 请求超时
    REQUEST_WAITE_ACCEPT(2),  // 等待对方接听
    REQUEST_REJECT_BY_OTHER(3),  // 对方拒绝
    REQUEST_ACCEPT_TIME_OUT(4),
    REQUEST_CANCEL(5),  // 自己取消
    RESPONSE_TIME_OUT(6),  // 对方未响应
    /**
     * The numbers skip 7, so from here on getValue differs from ordinal(). Map ints to constants
     * by value, not by position.
     */
    RESPONSE_ACCEPT_FAILED(8),  // 对方接听失败
    RESPONSE_SENDING_TIME_OUT(9),
    RESPONSE_ACCEPT_BY_OTHER_DEVICE(10),  // 他的设备上接听了
    RESPONSE_REJECT_BY_OTHER_DEVICE(11),  // 他的设备上拒绝了
    ;

    private int code;

    CallResultCode(int code) {
        this.code = code;
    }

    public int getValue() {
        return code;
    }
}

/*
 * Wraps a result code, message text and payload in an immutable envelope, with static factories
 * for the fixed outcomes: success with or without data, failure with a default or caller-supplied
 * message, missing permission, and app-id check failure. Every factory except getSuccessResponse
 * sets data to null.
 */
package com.alsara.corefeatures.model.chat.cp;

public final class CpCommonResponse<T> {

    // 失败的默认值
    public static final int CODE_FAILED = -1;
    // 正常的默认值
    public static final int CODE_SUCCESS = 0;
    // 应用ID验证失败
    private static final int CODE_INCORRECT_APP_ID = 3;
    // 无此功能权限
    private static final int CODE_NO_GRANTED = 4;

    private static final String MSG_FAILED = "失败";
    private static final String MSG_SUCCESS = "成功";
    private static final String MSG_NO_GRANTED = "无此功能权限";
    private static final String MSG_CODE_INCORRECT_APP_ID = "应用ID验证失败";
    /**
     * Can be passed to getFailedResponse(String), giving a response with code -1, this text and
     * null data.
     */
    public static final String MSG_NO_YOUR_GROUP_INFO = "不能获取跟自己无关联的群组信息";

    // 大于0：错误码
    // 0：成功，正常执行返回
    // -1：失败
    // 3：应用ID验证失败
    // 4：无此功能权限
    private final int code;
    // 错误码说明
    private final String msg;
    // 数据
    private final T data;

    /**
     * The constructor does not check that code and msg agree, so any pair can be built directly;
     * the factories below keep the standard pairings.
     */
    public CpCommonResponse(final int code, final String msg, final T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        return "CpCommonResponse{"
            + "code=" + code
            + ", msg='" + msg + '\''
            + ", data=" + data
            + '}';
    }

    public static <T> CpCommonResponse<T> getSuccessResponse(final T data) {
        return new CpCommonResponse<>(CODE_SUCCESS, MSG_SUCCESS, data);
    }

    public static <T> CpCommonResponse<T> getSuccessEmptyResponse() {
        return new CpCommonResponse<>(CODE_SUCCESS, MSG_SUCCESS, null);
    }

    public static <T> CpCommonResponse<T> getFailedResponse() {
        return new CpCommonResponse<>(CODE_FAILED, MSG_FAILED, null);
    }

    /**
     * Keeps CODE_FAILED (-1) but replaces the default text, e.g.
     * getFailedResponse(MSG_NO_YOUR_GROUP_INFO) yields code -1 with that message and null data.
     */
    public static <T> CpCommonResponse<T> getFailedResponse(final String msg) {
        return new CpCommonResponse<>(CODE_FAILED, msg, null);
    }

    public static <T> CpCommonResponse<T> getNoGrantedResponse() {
        return new CpCommonResponse<>(CODE_NO_GRANTED, MSG_NO_GRANTED, null);
    }

    public static <T> CpCommonResponse<T> getIncorrectAppIdResponse() {
        return new CpCommonResponse<>(CODE_INCORRECT_APP_ID, MSG_CODE_INCORRECT_APP_ID, null);
    }

}

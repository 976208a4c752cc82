/*
 * Maps string command codes, "0" through "7", to command kinds.
 */
package com.alsara.corefeatures.model.message;

public enum CommandType {
    DEFAULT("0"),
    GET_USER_INFO("1"),
    GET_GROUP_INFO("2"),
    SEND_MESSAGE("3"),
    RECEIVE_MESSAGE("4"),
    SEND_RED_PACKET("5"),
    RECEIVE_RED_PACKET("6"),
    WALLET_PAY("7");

    CommandType(final String t) {
        code = t;
    }

    /**
     * Calls equals on the constant's code, not the input, so a null or unmatched input such as "9"
     * returns DEFAULT without throwing.
     */
    public static CommandType from(final String _code) {
        CommandType ret = DEFAULT;

        for (final CommandType m : CommandType.values())
            if (m.getCode().equals(_code)) {
                ret = m;
                break;
            }

        return ret;
    }

    public String getCode() {
        return code;
    }

    private final String code;
}

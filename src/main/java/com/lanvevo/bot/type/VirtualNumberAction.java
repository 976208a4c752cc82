/*
 * Virtual-number order actions with integer codes; the lookup falls back to UNKNOWN.
 */
package com.lanvevo.bot.type;

public enum VirtualNumberAction {
    UNKNOWN(-1), BUY_VIRTUAL_NUMBER(1);

    private final int value;

    VirtualNumberAction(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * A code of 0 or 2 gives UNKNOWN, and so does -1, since that is UNKNOWN's own value.
     */
    public static VirtualNumberAction from(int qrCodeOrderType) {
        VirtualNumberAction payActionType = UNKNOWN;
        for (VirtualNumberAction actionType : VirtualNumberAction.values()) {
            if (qrCodeOrderType == actionType.getValue()) {
                payActionType = actionType;
                break;
            }
        }

        return payActionType;
    }
}

/*
 * Payment order states with integer codes 0 to 4, and a lookup from a code back to its state.
 */
package com.lanvevo.bot.type;

public enum PayStatus {
    UNKNOWN(0), WAIT_PAY(1), WAIT_PAYING(2), PAY_SUCCESS(3), PAY_FAILURE(4);

    private final int value;

    PayStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Codes with no match, such as 5 or -1, return UNKNOWN, the same result as code 0.
     */
    public static PayStatus from(int payOrderStatus) {
        PayStatus payStatus = UNKNOWN;
        for (PayStatus status : PayStatus.values()) {
            if (payOrderStatus == status.getValue()) {
                payStatus = status;
                break;
            }
        }

        return payStatus;
    }
}

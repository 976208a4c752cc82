/*
 * Immutable carrier for acknowledging a received transfer. It holds the receiving account, the
 * sender, the device it is acknowledged from, the transfer number and an int acknowledgement
 * value.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * Receipt of a transfer, acknowledged by its receiver.
 */
public class TransReceiptParams {
    private final String accountId;
    private final String fromUserId;
    private final String deviceId;
    private final String deviceInfo;
    private final String transNo;
    /**
     * Passed through as given; the class defines no allowed values and checks none.
     */
    private final int ack;

    /**
     * Five Strings, then the int; the Strings must follow the order account, sender, device id,
     * device info, transfer number.
     */
    public TransReceiptParams(String accountId, String fromUserId, String deviceId, String deviceInfo, String transNo, int ack) {
        this.accountId = accountId;
        this.fromUserId = fromUserId;
        this.deviceId = deviceId;
        this.deviceInfo = deviceInfo;
        this.transNo = transNo;
        this.ack = ack;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getFromUserId() {
        return fromUserId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getTransNo() {
        return transNo;
    }

    public int getAck() {
        return ack;
    }
}

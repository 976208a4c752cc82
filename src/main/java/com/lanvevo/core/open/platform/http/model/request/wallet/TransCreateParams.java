/*
 * Immutable carrier for a transfer between users, holding the sender and its device, the amount,
 * the receiver, the password and a remark. Unlike every other field, the timestamp is not passed
 * in but read from the clock in the constructor. It therefore records when the object was built.
 */
package com.lanvevo.core.open.platform.http.model.request.wallet;

/**
 * Transfer of an amount (in cents) from the current account to another user. The time of the
 * transfer is taken when the request is made.
 */
public class TransCreateParams {
    /**
     * Account and receiver ids are longs here, unlike the String account ids of the other wallet
     * params.
     */
    private final long fromAccountId;
    private final String fromDeviceId;
    private final String fromDeviceInfo;
    private final String fromNickName;
    /**
     * Milliseconds since the epoch, as System.currentTimeMillis returns them.
     */
    private final long fromTime;
    private final long amount;
    private final long toUserId;
    private final String toNickName;
    private final String password;
    private final String remark;

    public TransCreateParams(long fromAccountId, String fromDeviceId, String fromDeviceInfo, String fromNickName, long amount,
                             long toUserId, String toNickName, String password, String remark) {
        this.fromAccountId = fromAccountId;
        this.fromDeviceId = fromDeviceId;
        this.fromDeviceInfo = fromDeviceInfo;
        this.fromNickName = fromNickName;
        // Set here rather than passed in, so reusing one instance for a retry sends the original
        // time; build a new object to get a new timestamp.
        this.fromTime = System.currentTimeMillis();
        this.amount = amount;
        this.toUserId = toUserId;
        this.toNickName = toNickName;
        this.password = password;
        this.remark = remark;
    }

    public long getFromAccountId() {
        return fromAccountId;
    }

    public String getFromDeviceId() {
        return fromDeviceId;
    }

    public String getFromDeviceInfo() {
        return fromDeviceInfo;
    }

    public String getFromNickName() {
        return fromNickName;
    }

    public long getFromTime() {
        return fromTime;
    }

    public long getAmount() {
        return amount;
    }

    public long getToUserId() {
        return toUserId;
    }

    public String getToNickName() {
        return toNickName;
    }

    public String getPassword() {
        return password;
    }

    public String getRemark() {
        return remark;
    }
}

/*
 * Describes one call: its id, the peer's name and id, an OnlineStatus for the peer and the peer's
 * account type, all stored by the constructor. Getters return every value except the account type.
 */
package com.lanvevo.call;

import com.alsara.corefeatures.model.settings.AccountProfile;

public final class CallInfo {

    private final long callId;

    private final String peerName;

    private final  String peerId;

    /**
     * Holds an OnlineStatus value, not a list of past states. getHistory returns it.
     */
    private OnlineStatus history;

    private AccountProfile.AccountType accountType;

    /**
     * No argument is checked, so null names, ids or enum values are stored as given.
     */
    public CallInfo(long callId, String peerName, String peerId, OnlineStatus history,AccountProfile.AccountType accountType) {
        this.callId = callId;
        this.peerName = peerName;
        this.peerId = peerId;
        this.history = history;
        this.accountType = accountType;
    }

    public String getPeerId() {
        return peerId;
    }

    public String getPeerName() {
        return peerName;
    }

    public OnlineStatus getHistory() {
        return history;
    }

    public long getCallId() {
        return callId;
    }

    /**
     * 在线状态类型
     */
    public enum OnlineStatus {
        /**
         * 离线
         */
        OFFLINE,
        /**
         * 在线
         */
        ONLINE,
        /**
         * 房间中
         */
        IN_ROOM,
        /**
         * 语音中
         */
        ON_AIR
    }

}

/*
 * Bundles the arguments of one open-packet call into an immutable value: all seven fields are
 * final, set once by the constructor and only read back through getters. Nothing is validated or
 * copied on the way in, so null or empty strings pass straight through to whatever reads them.
 */
package com.lanvevo.feature.protocol.api.packet.body.request.entity;

/**
 * Parameters for opening (receiving) a red packet: who opens it, which packet, and the group it
 * was sent in (0 in a private chat).
 */
public final class RedPacketRequest {
    private final String uid;
    private final String accountId;
    private final String nickName;
    private final String reserve;
    private final String redId;
    private final String senderUid;
    private final long groupId;

    /**
     * Six of the seven parameters are Strings, so swapping two of them, such as uid and senderUid,
     * still compiles but stores each value in the other's field.
     */
    public RedPacketRequest(String uid, String accountId, String nickName, String reserve,
                            String redId, String senderUid, long groupId) {
        this.uid = uid;
        this.accountId = accountId;
        this.nickName = nickName;
        this.reserve = reserve;
        this.redId = redId;
        this.senderUid = senderUid;
        this.groupId = groupId;
    }

    public String getUid() {
        return uid;
    }

    public String getAccountId() {
        return accountId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getReserve() {
        return reserve;
    }

    public String getRedId() {
        return redId;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public long getGroupId() {
        return groupId;
    }
}

/*
 * Red-packet payload: a Serializable bundle of sender and receiver ids and nicknames, creation,
 * timeout and receipt times, a remark, ids, and type and action strings, plus kind, way, goods
 * count and an int action. Unlike the other contents it implements MessageContent directly instead
 * of extending NonNullContent, so it supplies its own isNull, which returns false. The constructor
 * sets most fields once; only kind and intAction have setters.
 */
package com.alsara.corefeatures.model.chat.content;

import java.io.Serializable;

public class RedPacketContent implements MessageContent, Serializable {


    @Override
    public ContentType getContentType() {
        return ContentType.RED_PACKET;
    }

    /**
     * Arguments map to the fields of the same names, except that sender fills senderNickName.
     */
    public RedPacketContent(String receiverUid, String receiverNickName, int kind, String createdAt, String remark, String timeoutAt, String redId, String sender, String reserve, String senderUid, String subjectId, String type, String action, long receivedAt, int way, int goodsCount,int intAction) {
        this.receiverUid = receiverUid;
        this.receiverNickName = receiverNickName;
        this.kind = kind;
        this.createdAt = createdAt;
        this.remark = remark;
        this.timeoutAt = timeoutAt;
        this.redId = redId;
        this.senderNickName = sender;
        this.reserve = reserve;
        this.senderUid = senderUid;
        this.subjectId = subjectId;
        this.type = type;
        this.action = action;
        this.receivedAt = receivedAt;
        this.way = way;
        this.goodsCount = goodsCount;
        this.intAction = intAction;
    }

    private String receiverUid;
    private String receiverNickName;
    private int kind;
    private String createdAt;
    private String remark;
    private String timeoutAt;
    private String redId;
    private String senderNickName;
    private String reserve;
    private String senderUid;
    private String subjectId;
    private String type;
    private String action;
    /**
     * The only time stored as a long; createdAt and timeoutAt are kept as strings.
     */
    private long receivedAt;

    private int way;

    private int goodsCount;

    private int intAction;

    public int getIntAction() {
        return intAction;
    }

    /**
     * One of two setters, kind being the other, so every other field keeps its constructor value.
     */
    public void setIntAction(int intAction) {
        this.intAction = intAction;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public int getWay() {
        return way;
    }

    public long getReceivedAt() {
        return receivedAt;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public String toString() {
        // Lists every field with snake_case labels and wraps each value in single quotes, the
        // numeric ones included.
        return "RedPakcetMessageContent{" + "receiver_uid='" + receiverUid + '\'' + ", receiver_nick_name='" + receiverNickName + '\'' + ", kind='" + kind + '\'' + ", created_at='" + createdAt + '\'' + ", remark='" + remark + '\'' + ", timeout_at='" + timeoutAt + '\'' + ", red_id='" + redId + '\'' + ", sender_nick_name='" + senderNickName + '\'' + ", reserve='" + reserve + '\'' + ", sender_uid='" + senderUid + '\'' + ", subject_id='" + subjectId + '\'' + ", type='" + type + '\'' + ", action='" + action + '\'' + ", received_at='" + receivedAt + '\'' + ", way='" + way + '\'' + ", goods_count='" + goodsCount + '\'' + ", intAction='" + intAction + '\'' + '}';
    }

    public String getReceiverUid() {
        return receiverUid;
    }

    public String getReceiverNickName() {
        return receiverNickName;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getRemark() {
        return remark;
    }

    public String getTimeoutAt() {
        return timeoutAt;
    }

    public String getRedId() {
        return redId;
    }

    public String getSenderNickName() {
        return senderNickName;
    }

    public String getReserve() {
        return reserve;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public String getSubjectId() {
        return subjectId;
    }

    public String getType() {
        return type;
    }

    /**
     * Compares the decimal text of pid with the stored uid strings: pid 42 matches a senderUid or
     * receiverUid of "42" but not "042", and null uids never match.
     */
    public boolean isRelatedTo(final long pid) {
        final String text = String.valueOf(pid);
        return text.equals(this.senderUid) || text.equals(this.receiverUid);
    }



}

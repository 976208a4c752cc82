package com.lanvevo.wallet.response;

import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import java.io.Serializable;
import java.util.List;

/**
 * Reply holding the wallet's balance change records.
 */
public class RecordListData extends BaseMessage {

    private List<RecordItem> items;

    public void setItems(List<RecordItem> items) {
        this.items = items;
    }

    /** The records set by setItems. */
    public List<RecordItem> getRecords() {
        return items;
    }

    /**
     * One balance change; read back through the getters paired with the setters.
     */
    public static class RecordItem implements Serializable {

        private long createdAt;
        private long updatedAt;
        private long amount;
        private long fee;
        private long balance;
        private int type;
        private int status;
        private Long sourceId;
        private Long targetId;
        private String displayName;
        private String remark;
        private String tag;

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public void setUpdatedAt(long updatedAt) {
            this.updatedAt = updatedAt;
        }

        public void setAmount(long amount) {
            this.amount = amount;
        }

        public void setFee(long fee) {
            this.fee = fee;
        }

        public void setBalance(long balance) {
            this.balance = balance;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public Long getSourceId() {
            return sourceId;
        }

        public void setSourceId(long sourceId) {
            this.sourceId = sourceId;
        }

        public Long getTargetId() {
            return targetId;
        }

        public void setTargetId(long targetId) {
            this.targetId = targetId;
        }

        public void setDisplayName(String displayName) {
            this.displayName = displayName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        /** The record id, as set by setCreatedAt. */
        public long getId() {
            return createdAt;
        }

        /** The balance after the change, as set by setTargetId. */
        public Long getFinalBalance() {
            return targetId;
        }

        /** The balance before the change, as set by setSourceId. */
        public Long getInitialBalance() {
            return sourceId;
        }

        /** The receiving user, as set by setFee. */
        public long getPayeeId() {
            return fee;
        }

        /** The paying user, as set by setUpdatedAt. */
        public long getPayerId() {
            return updatedAt;
        }

        /** The creation time, as set by setRemark. */
        public String getTime() {
            return remark;
        }

        /** The record number, as set by setTag. */
        public String getOrderNumber() {
            return tag;
        }
    }
}

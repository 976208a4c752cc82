/*
 * A GroupEvent whose type is always REVOKE. It adds from and to accounts and a ChatType given at
 * construction.
 */
package com.alsara.corefeatures.sync.model.notice.event;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.RemovalReason;

public final class RevokeEvent extends GroupEvent {
    private final String fromAccount;
    private final ChatType operator;
    private final String toAccount;

    public RevokeEvent(long newMessageId, long fromMessageId, String operatorId, long type_id, String from_account, ChatType chat_type, String to_account) {
        // Maps by position: newMessageId becomes the message id, fromMessageId feeds getEventId,
        // operatorId feeds getReason and type_id feeds getTime. For example, new RevokeEvent(10,
        // 7, s, 3, ...) gives getEventId 7 and getTime 3.
        super(newMessageId, fromMessageId, operatorId, type_id);
        this.fromAccount = from_account;
        this.operator = chat_type;
        this.toAccount = to_account;
    }

    @Override
    public RemovalReason getType() {
        return RemovalReason.REVOKE;
    }

    @Override
    public ChatType getOperator() {
        return this.operator;
    }

    public String getFromAccount() {
        return this.fromAccount;
    }

    public String getToAccount() {
        return this.toAccount;
    }
}

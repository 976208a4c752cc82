/*
 * Immutable RecallDetail whose getters return the constructor arguments unchanged, with isNull
 * always false. isSucceeded is the one derived value: it compares the stored status with
 * SendResult.SUCCEEDED rather than keeping a separate flag.
 */
package com.alsara.corefeatures.chat.recall;

import com.alsara.corefeatures.status.SendResults.SendResult;
import com.alsara.corefeatures.model.message.ChatType;

public final class RecallDetailValue implements RecallDetail {

    private final SendResult status;
    private final ChatType owner;
    private final long serial;
    private final String text;
    private final long messageId;
    private final long time;
    private final boolean self;
    private final int type;

    /**
     * Argument order differs from the getter order: status, owner, serial, text, messageId, time
     * (read back by getRecallTime), self, type. Nothing is checked, so a null status, owner or
     * text is stored as given.
     */
    public RecallDetailValue(SendResult status, ChatType owner, long serial, String text, long messageId,
                             long time, boolean self, int type) {
        this.status = status;
        this.owner = owner;
        this.serial = serial;
        this.text = text;
        this.messageId = messageId;
        this.time = time;
        this.self = self;
        this.type = type;
    }

    @Override
    public long getRecallTime() {
        return this.time;
    }

    @Override
    public SendResult getStatus() {
        return this.status;
    }

    @Override
    public long getSerial() {
        return this.serial;
    }

    @Override
    public ChatType getOwner() {
        return this.owner;
    }

    @Override
    public int getType() {
        return this.type;
    }

    @Override
    public long getMessageId() {
        return this.messageId;
    }

    @Override
    public String getText() {
        return this.text;
    }

    @Override
    public boolean isNull() {
        return false;
    }

    @Override
    public boolean isSelf() {
        return this.self;
    }

    @Override
    public boolean isSucceeded() {
        // The comparison uses ==, so a null status gives false instead of throwing, as does any
        // status other than SUCCEEDED.
        return SendResult.SUCCEEDED == this.getStatus();
    }
}

/*
 * A single shared RecallDetail that returns fixed defaults: -1 for recall time, serial and message
 * id, UNKNOWN for status and owner, 0 for type and an empty text. isNull answers true, which is
 * how callers tell it apart from a RecallDetailValue, while isSelf and isSucceeded answer false.
 */
package com.alsara.corefeatures.chat.recall;

import com.alsara.corefeatures.status.SendResults.SendResult;
import com.alsara.corefeatures.model.message.ChatType;

public final class NullRecallDetail implements RecallDetail {

    private static final NullRecallDetail NULL = new NullRecallDetail();

    /**
     * The constructor is private, so NULL is the only instance and callers reach it through
     * getInstance.
     */
    private NullRecallDetail() {
        super();
    }

    public static NullRecallDetail getInstance() {
        return NULL;
    }

    @Override
    public long getRecallTime() {
        return -1;
    }

    @Override
    public SendResult getStatus() {
        return SendResult.UNKNOWN;
    }

    @Override
    public long getSerial() {
        return -1;
    }

    @Override
    public ChatType getOwner() {
        return ChatType.UNKNOWN;
    }

    @Override
    public int getType() {
        return 0;
    }

    @Override
    public long getMessageId() {
        return -1;
    }

    @Override
    public String getText() {
        return "";
    }

    @Override
    public boolean isNull() {
        return true;
    }

    @Override
    public boolean isSelf() {
        return false;
    }

    @Override
    public boolean isSucceeded() {
        return false;
    }
}

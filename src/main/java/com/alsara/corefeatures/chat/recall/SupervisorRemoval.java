/*
 * RecallItem with no extra fields whose getReason always returns
 * RemovalReason.REMOVE_BY_SUPERVISOR; the constructor passes its arguments to the base unchanged
 * and in the same order.
 */
package com.alsara.corefeatures.chat.recall;

import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.message.RemovalReason;

public final class SupervisorRemoval extends RecallItem {

    public SupervisorRemoval(ChatType owner, long messageId, String text, long time, int type, long serial) {
        super(owner, messageId, text, time, type, serial);
    }

    @Override
    public RemovalReason getReason() {
        return RemovalReason.REMOVE_BY_SUPERVISOR;
    }
}

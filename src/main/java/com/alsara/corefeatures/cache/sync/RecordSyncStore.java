/*
 * Adds a message-status update that passes its five arguments unchanged to the entry store.
 */
package com.alsara.corefeatures.cache.sync;

import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;

public abstract class RecordSyncStore extends SyncStore {
    public final void updateStatus(long j, String str, MessageStatus messageStatus, long j2, long j3) {
        getStore().updateMessageStatus(j, str, messageStatus, j2, j3);
    }
}

/*
 * Extends the chat repository contract with writes: status updates, recording a recall, finding a
 * call by code, and setting a thread's name, order and expiry.
 */
package com.alsara.corefeatures.base2;

import com.google.common.base.Optional;
import com.alsara.corefeatures.call.history.CallRecordWithId;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.chat.recall.RecallDetail;

public interface ChatWriteRepository extends ChatRepository
{
    void updateStatus(  long id,
                        final String key,
                        final long userId,
                        final long now,
                        final MessageStatus status);
    
    /**
     * Overload of updateStatus that also carries an int duration, with the same id, key, user,
     * time and status arguments.
     */
    void updateStatus(
        long id,
        final String key,
        final long userId,
        final long now,
        final MessageStatus status,
        final int duration);
    
    void recordRecall(final RecallDetail dto);
    
    Optional<CallRecordWithId> findCall(final String callCode);
    
    long getIdByName(final String name);
    
    void setName(final long threadId, final String lastDate);

    void setOrder(final long chatId, final long localTime);

    void setExpiry(final long chatId, final long now);
}

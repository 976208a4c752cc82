/*
 * Builds an incoming system record for a chat that is already marked read and whose text is the
 * string form of an encoded revoke event. Unlike the group variant, it returns a CallRecordWithId
 * that carries the chat id.
 */
package com.alsara.corefeatures.services;

import com.alsara.corefeatures.call.history.CallRecordWithId;
import com.alsara.corefeatures.chat.codec.revoke.RevokeMessageCodec;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.notice.event.RevokeMessageEvent;

public final class SystemMessageFactory {

    /**
     * time fills both timestamp positions of the record; upstreamId appears only inside the
     * encoded event, while chatId is passed as its own field.
     */
    public static CallRecordWithId createReadMessage(long chatId,
            String account, long time, long upstreamId, int halfId,
            String hashKey) {
        String text = RevokeMessageCodec.encode(
                new RevokeMessageEvent(upstreamId, hashKey)).toString();

        // incoming system message that is already marked as read
        return new CallRecordWithId(
                account, text, MessageContent.ContentType.SYSTEM.getValue(),
                time, time, ChatMessage.MessageStatus.READ, ChatMessage.MessageDirection.IN.getValue(),
                "", "", chatId, halfId, true, -1L, "", "", null, "", 0L);
    }
}

/*
 * Builds one incoming system record that is already marked read and whose text is a revoke event
 * in encoded form. The upstream id and hash key go into a RevokeMessageEvent, RevokeMessageCodec
 * encodes it, and its string form becomes the text of a CallRecordDetail. The record is typed as a
 * normal group and carries the caller's link.
 */
package com.alsara.corefeatures.services;

import com.alsara.corefeatures.call.history.CallRecordDetail;
import com.alsara.corefeatures.chat.codec.revoke.RevokeMessageCodec;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.notice.event.RevokeMessageEvent;

public final class GroupSystemMessageFactory {

    /**
     * localId fills two consecutive constructor slots, and upstreamId is used twice: once inside
     * the event and once as a record field.
     */
    public static CallRecordDetail createSystemMessage(
            String account, long localId, long upstreamId, int halfId,
            String hashKey, String link) {
        // The record stores only the string form of the encoded event, so encoding must happen
        // before the record is built.
        String text = RevokeMessageCodec.encode(
                new RevokeMessageEvent(upstreamId, hashKey)).toString();

        // incoming system message that is already marked as read
        return new CallRecordDetail(account, text, MessageContent.ContentType.SYSTEM.getValue(), localId,
                localId, ChatMessage.MessageDirection.IN.getValue(), ChatMessage.MessageStatus.READ, "", "",
                upstreamId, "", "", halfId, true, -1L, "", "", false, null, "",
                "", link, GroupType.NORMAL_GROUP, "", 0);
    }
}

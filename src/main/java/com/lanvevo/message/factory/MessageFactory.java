/*
 * Builds a ChatLabelRecord for a system entry whose content is an encoded RevokeMessageEvent, and
 * fills the remaining record slots with fixed values.
 */
package com.lanvevo.message.factory;

import com.lanvevo.chat.secret.data.chat.record.ChatLabelRecord;
import com.alsara.corefeatures.chat.codec.revoke.RevokeMessageCodec;
import com.alsara.corefeatures.notice.event.RevokeMessageEvent;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;

public final class MessageFactory {

    public static ChatLabelRecord createSystemMessage(long chatId,
                                                      String secureCode,
                                                      long messageId,
                                                      long cursor,
                                                      int cipherId,
                                                      String footPrint
                                                     ) {
        // The event carries the cursor and footPrint; the codec output is turned into a String
        // with toString before it becomes the record's content.
        String encodedContent = RevokeMessageCodec.encode(new RevokeMessageEvent(cursor, footPrint)).toString();
        // The constructor is positional, so adding or reordering an argument silently shifts
        // values among the many String slots. messageId fills two adjacent slots, the entry is
        // typed SYSTEM with direction IN and status READ, and chatId follows the literal true.
        return new ChatLabelRecord(secureCode,
                encodedContent,
                MessageContent.ContentType.SYSTEM.getValue(),
                messageId,
                messageId,
                ChatMessage.MessageDirection.IN.getValue(),
                ChatMessage.MessageStatus.READ,
                "",
                "",
                cipherId,
                true,
                "",
                "",
                chatId,
                "",
                null,
                -1L,
                "",
                "",
                "",
                0);
    }


}

package com.lanvevo.core.extract;

import com.google.common.base.Optional;
import com.lanvevo.chat.message.convert.TextMessageMapper;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.lib.behind.client.pair.IdContent;

/**
 * Gives the search text entry of one message. Only TEXT and IMAGE messages are indexed, as in the
 * batch indexing; any other message gives absent.
 */
public final class TextEntryExtractor {

    public static Optional<IdContent> extract(ChatMessage message) {
        final MessageContent.ContentType type = message.getContent().getContentType();
        if (MessageContent.ContentType.TEXT != type && MessageContent.ContentType.IMAGE != type) {
            return Optional.absent();
        }
        return Optional.of(TextMessageMapper.toTextMessage(message));
    }
}

package com.alsara.corefeatures.model.chat.message.content;

import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.content.UnknownContent;

/**
 * Content for a message or conversation that has none decoded (yet): an unknown content with an
 * empty payload, the same fallback the message converters use.
 */
public final class MessageContentFactory {

    private MessageContentFactory() {
    }

    public static MessageContent empty() {
        return new UnknownContent("");
    }
}

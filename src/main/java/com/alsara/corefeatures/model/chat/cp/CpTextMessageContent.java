/*
 * Text message content for the cp package: the message text plus an optional CpReplyMessage
 * describing a quoted message, always typed as TEXT.
 */
package com.alsara.corefeatures.model.chat.cp;

import com.alsara.corefeatures.model.chat.content.NonNullContent;
import com.alsara.corefeatures.model.chat.content.TextContent;

public final class CpTextMessageContent extends NonNullContent {

    private final String content;
    /**
     * Null when the source TextContent's getQuote returns null, because fromReplyInfoBean returns
     * null for null input.
     */
    private final CpReplyMessage replyMsg;

    public CpTextMessageContent(final String content, final CpReplyMessage replyMsg) {
        this.content = content;
        this.replyMsg = replyMsg;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.TEXT;
    }

    @Override
    public String toString() {
        return "CpTextMessageContent{"
            + "content='" + content + '\''
            + ", replyMsg=" + replyMsg
            + '}';
    }

    /**
     * Null input gives null; otherwise getText becomes content.
     */
    public static CpTextMessageContent fromTextMessageContent(
        final TextContent textContent) {
        return textContent != null ? new CpTextMessageContent(textContent.getText(),
            CpReplyMessage.fromReplyInfoBean(textContent.getQuote()))
            : null;
    }
}

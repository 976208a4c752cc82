/*
 * Holds a chat message's text with an optional quote of an earlier message. Each constructor keeps
 * a plain string and a RichText form from one source: a string is wrapped in a new RichText, or a
 * RichText supplies the string. The nested QuoteInfo only counts as a quote once hasQuote confirms
 * it through isValid.
 */
package com.alsara.corefeatures.model.chat.content;

import com.alsara.corefeatures.model.base.text.RichText;
import com.alsara.lib.behind.client.util.StringUtils;

public final class TextContent extends NonNullContent {
    private final String text;
    private final QuoteInfo quote;
    private final RichText textInfo;

    /**
     * The rich form is built from the same raw string that is stored. A null quote is allowed, and
     * hasQuote reports it as no quote.
     */
    public TextContent(final String content, final QuoteInfo quote) {
        this.textInfo = new RichText(content);
        this.quote = quote;
        this.text = content;
    }

    /**
     * The string is read from the given RichText once, here. getText then returns that captured
     * value, while getPlainText asks the RichText again on every call.
     */
    public TextContent(final RichText content, final QuoteInfo quote) {
        this.textInfo = content;
        this.quote = quote;
        this.text = textInfo.getText();
    }

    /**
     * A missing quote and a quote that fails isValid both give false, so callers should check this
     * before using getQuote.
     */
    public boolean hasQuote() {
        return quote != null && quote.isValid();
    }

    public String getText() {
        return text;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.TEXT;
    }

    @SuppressWarnings("unused")
    public RichText getTextInfo() {
        return textInfo;
    }

    @SuppressWarnings("unused")
    public String getPlainText() {
        return getTextInfo().getText();
    }
    public QuoteInfo getQuote() {
        return quote;
    }


    /**
     * Snapshot of the quoted message. Only senderName can change after construction.
     */
    public static class QuoteInfo {
    	private final long senderId;
        private final String text;
        private final String content;
        private final ContentType contentType;
        private final String thumbnail;
        private final String previewPath;
        private final String url;
        private final String displayName;
        private String senderName;

        /**
         * The argument order differs from the field order: id, text, content, senderName,
         * contentType, previewPath, url, displayName, thumbnail. Swapped String arguments still
         * compile.
         */
        public QuoteInfo(long id, String text, String content, String senderName, ContentType contentType, String previewPath, String url, String displayName, String thumbnail) {
        	senderId = id;
        	this.text = text;
            this.content = content;
            this.senderName = senderName;
            this.contentType = contentType;
            this.previewPath = previewPath;
            this.url = url;
            this.displayName = displayName;
            this.thumbnail = thumbnail;
        }

        public String getThumbnail() {
            return thumbnail;
        }

        public String getDisplayName() {
            return displayName;
        }

        public String getUrl() {
            return url;
        }

        public String getPreviewPath() {
            return previewPath;
        }

        public ContentType getContentType() {
            return contentType;
        }

        public long getSenderId() {
            return senderId;
        }

        public String getText() {
            return text;
        }

        public String getContent() {
            return content;
        }

        public String getSenderName() {
            return senderName;
        }

        /**
         * Valid only with non-empty text and a positive sender id; an id of zero or below marks
         * an unusable quote.
         */
        public boolean isValid() {
            return !StringUtils.isEmpty((CharSequence) text) && senderId > 0;
        }

        public void setSenderName(String senderName) {
            this.senderName = senderName;
        }

        /**
         * Cuts content to its first 100 characters. For example, 150 characters return characters
         * 0 to 99. Content of 100 characters or fewer, or null, comes back unchanged.
         */
        public String getShortContent() {
            if (content != null && content.length() > 100) {
                return content.substring(0, 100);
            }
            return content;
        }
    }
}

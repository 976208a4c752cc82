/*
 * Base for contents that carry a caption and a flagged bit, both fixed by the constructor because
 * this class has no setter for either; isNull comes from NonNullContent.
 */
package com.alsara.corefeatures.model.chat.content;

abstract class CaptionedContent extends NonNullContent {

    private final String caption;

    private boolean flagged;

    public CaptionedContent(final boolean flagged, final String caption) {
        super();
        this.flagged = flagged;
        this.caption = caption;
    }

    public final boolean isFlagged() {
        return this.flagged;
    }

    public String getCaption() {
        return this.caption;
    }

}

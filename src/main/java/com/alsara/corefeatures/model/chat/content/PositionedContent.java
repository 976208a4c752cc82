/*
 * Captioned base that adds a mutable int position, read and written only through package-private
 * final accessors; SoundContent exposes them as its playback position.
 */
package com.alsara.corefeatures.model.chat.content;

abstract class PositionedContent extends CaptionedContent {

    private int position;

    PositionedContent(final boolean flagged, final int position, final String caption) {
        super(flagged, caption);
        this.position = position;
    }

    final int getPosition() {
        return this.position;
    }

    final void setPosition(final int value) {
        this.position = value;
    }

}

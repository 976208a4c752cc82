/*
 * Voice-clip content with a path and a fixed duration; the playback position lives in
 * PositionedContent and is read and written through getPlaybackPosition and setPlaybackPosition.
 */
package com.alsara.corefeatures.model.chat.content;

public final class SoundContent extends PositionedContent {

    private final String path;

    private final int duration;

    private boolean read;

    public SoundContent(final boolean flagged, final String path, final int duration, final int position,
            final boolean read, final String caption) {
        super(flagged, position, caption);
        this.path = path;
        this.duration = duration;
        this.read = read;
    }

    @Override
    public MessageContent.ContentType getContentType() {
        return MessageContent.ContentType.SOUND;
    }

    public int getDuration() {
        return this.duration;
    }

    public int getPlaybackPosition() {
        return this.getPosition();
    }

    public void setPlaybackPosition(final int value) {
        this.setPosition(value);
    }

    public String getPath() {
        return this.path;
    }

    public boolean isRead() {
        return this.read;
    }

    public void markRead() {
        // Only ever sets read to true, and no method here clears it once it is marked.
        this.read = true;
    }

}

/*
 * Describes a video message: its locations, optional duration and size, a viewed flag and a
 * changeable transfer state, on top of PositionedContent. Nullable values come back as Guava
 * Optionals. Empty path or thumbnail strings count as absent.
 */
package com.alsara.corefeatures.model.chat.content;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.lib.behind.client.datamodel.a.Size;

public final class VideoContent extends PositionedContent {
    private Size transferState;
    private final String videoUrl;
    private final String thumbnailUrl;
    private final Long duration;
    private final Integer size;
    private boolean viewed;
    private final String localPath;

    public VideoContent(boolean readStatus, int length, String videoUrl, String thumbnailUrl
            , Long duration, Integer size, boolean viewed, String destination, Size previous, String caption) {
        super(readStatus, length, caption);
        this.videoUrl = videoUrl;
        this.thumbnailUrl = thumbnailUrl;
        this.duration = duration;
        this.size = size;
        transferState = previous;
        this.viewed = viewed;
        localPath = destination;
    }

    @Override
    public ContentType getContentType() {
        return ContentType.VIDEO;
    }


    public Optional<Integer> getSize() {
        return Optional.fromNullable(size);
    }

    public Optional<Long> getDuration() {
        return Optional.fromNullable(duration);
    }

    /**
     * emptyToNull turns "" into null, so an empty path gives Optional.absent(), the same as a
     * missing one.
     */
    public Optional<String> getLocalPath() {
        return Optional.fromNullable(Strings.emptyToNull(localPath));
    }
    public Optional<String>getThumbnailUrl() {
        return Optional.fromNullable(Strings.emptyToNull(thumbnailUrl));
    }

    /**
     * Returned as stored, without the empty-string handling applied to the other locations.
     */
    public String getVideoUrl() {
        return videoUrl;
    }

    public Optional<Size> getTransferState() {
        return Optional.fromNullable(transferState);
    }

    public void setTransferState(Size transferState) {
        this.transferState = transferState;
    }


    /**
     * The length is kept as the superclass position. The constructor passes it to super, and these
     * two accessors read and write that same value.
     */
    @SuppressWarnings("unused")
    public int getLength() {
        return getPosition();
    }

    @SuppressWarnings("unused")
    public void setLength(int length) {
        setPosition(length);
    }

    @SuppressWarnings("unused")
    public boolean isViewed() {
        return viewed;
    }

    /**
     * One-way: only the constructor can leave viewed false.
     */
    public void markViewed() {
        viewed = true;
    }
}

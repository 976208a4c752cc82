/*
 * Audio-file message content: a captioned, flagged payload whose file path, url, size, optional
 * bitrate, name and thumbnail are set at construction. Playback state (duration, played flag,
 * transcript and local path) changes afterwards through setters that return this, so calls can be
 * chained. The Optional getters turn null into absent through Guava's Optional, and for strings
 * they also turn "" into absent through Strings.emptyToNull. getDisplayUrl hands the url and the
 * caption to NetUtils.resolveUrl, the same way FileContent and GifContent build theirs.
 */
package com.alsara.corefeatures.model.chat.content;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.lib.behind.client.util.NetUtils;

public final class AudioFileContent extends CaptionedContent {

    private final String filePath;

    private final String url;

    private final Long size;

    private Integer bitrate;

    private final String fileName;

    private final String thumbnail;

    /**
     * Playback length; the constructor sets it to 0 and only setPlaybackDuration changes it.
     */
    private int duration;

    /**
     * Starts false; only setPlayed changes it.
     */
    private boolean played;

    private String transcript;

    private String localPath;

    /** Where playback stopped, as SoundContent keeps it; nothing stores one for audio files yet. */
    private int playPosition;

    public AudioFileContent(final boolean flagged, final String filePath, final String url, final Long size,
            final Integer bitrate, final String fileName, final String thumbnail, final String caption) {
        super(flagged, caption);
        this.played = false;
        this.duration = 0;

        this.filePath = filePath;
        this.url = url;
        this.size = size;
        this.bitrate = bitrate;
        this.fileName = fileName;
        this.thumbnail = thumbnail;
    }

    public Optional<String> getThumbnail() {
        // A thumbnail of "" comes back absent, the same as a null one.
        return Optional.<String>fromNullable(Strings.emptyToNull(this.thumbnail));
    }

    @Override
    public MessageContent.ContentType getContentType() {
        return MessageContent.ContentType.AUDIO_FILE;
    }

    public Optional<Integer> getBitrate() {
        // Absent only when the constructor got a null bitrate; a stored 0 is still present.
        return Optional.fromNullable(this.bitrate);
    }

    public String getFilePath() {
        return this.filePath;
    }

    public int getDuration() {
        return this.duration;
    }

    public AudioFileContent setPlaybackDuration(final int value) {
        this.duration = value;
        return this;
    }

    public Optional<String> getTranscript() {
        return Optional.fromNullable(Strings.<String>emptyToNull(this.transcript));
    }

    public AudioFileContent setTranscript(final String value) {
        this.transcript = value;
        return this;
    }

    public Optional<Long> getSize() {
        return Optional.fromNullable(this.size);
    }

    public Optional<String> getFileName() {
        return Optional.<String>fromNullable(Strings.emptyToNull(this.fileName));
    }

    public final String getDisplayUrl() {
        // Built from the url and the caption together through NetUtils.resolveUrl, while getUrl
        // returns the url exactly as it was passed in.
        return NetUtils.resolveUrl(this.getUrl(), this.getCaption());
    }

    public String getUrl() {
        return this.url;
    }

    public int getPlayPosition() {
        return this.playPosition;
    }

    public boolean isPlayed() {
        return this.played;
    }

    public AudioFileContent setPlayed(final boolean value) {
        this.played = value;
        return this;
    }

    /**
     * Where the file is kept on this device; absent until it is downloaded or when it was sent
     * from elsewhere.
     */
    public Optional<String> getLocalPath() {
        return Optional.fromNullable(Strings.emptyToNull(this.localPath));
    }

    /**
     * Despite the with prefix, it changes this instance and returns it rather than a copy.
     */
    public AudioFileContent withLocalPath(final String value) {
        this.localPath = value;
        return this;
    }

}

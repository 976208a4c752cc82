package com.dorlavo.im.chat;

/**
 * What an audio file's metadata tells of it (AudioMetadataReader): its title, its artist and its
 * length in seconds.
 */
public final class AttachmentInfo {

    private final String title;
    private final String artist;
    private final int duration;

    public AttachmentInfo(String title, String artist, int duration) {
        this.title = title;
        this.artist = artist;
        this.duration = duration;
    }

    public String getTitle() {
        return title;
    }

    /** The artist, shown under the title. */
    public String getArtist() {
        return artist;
    }

    /** Seconds. */
    public int getDuration() {
        return duration;
    }
}

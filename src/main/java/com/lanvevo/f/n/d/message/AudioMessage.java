/*
 * Chat message carrying an audio clip. The cloud path is passed to ChatMessage as its url, and
 * this class adds a separate audio URL, a transcript and an int duration in seconds. getType
 * reports MessageType.AUDIO so callers can tell it apart from a general message.
 */
package com.lanvevo.f.n.d.message;

public final class AudioMessage extends ChatMessage {
    private final String audioUrl;
    private final String transcript;
    private final int durationSeconds;

    public AudioMessage(long id, long time, String peerId, String cloudPath, long size,
            String localPath, String audioUrl, String transcript, int durationSeconds, String extra) {
        super(id, time, peerId, cloudPath, size, localPath, extra);
        this.audioUrl = audioUrl;
        this.transcript = transcript;
        this.durationSeconds = durationSeconds;
    }

    public String getTranscript() {
        return transcript;
    }

    public int getDurationSeconds() {
        return durationSeconds;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    @Override
    public MessageType getType() {
        return MessageType.AUDIO;
    }
}

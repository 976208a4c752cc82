/*
 * Abstract base for chat messages that point at a file. It adds a url, a size, a local path and an
 * extra string to BaseMessage, and makes each subclass report its MessageType, GENERAL or AUDIO.
 */
package com.lanvevo.f.n.d.message;

public abstract class ChatMessage extends BaseMessage {

    public abstract MessageType getType();
    public enum MessageType {
        GENERAL, AUDIO
    }

    private final String url;
    private final long size;
    private final String localPath;
    private final String extra;

    /**
     * Package-private, so only classes in this package can extend ChatMessage directly.
     */
    ChatMessage(long id, long time, String peerId, String url, long size, String localPath, String extra) {
        super(id, time, peerId);
        this.url = url;
        this.size = size;
        this.localPath = localPath;
        this.extra = extra;
    }

    public final String getLocalPath() {
        return localPath;
    }

    public final long getSize() {
        return size;
    }

    public final String getUrl() {
        return url;
    }

    public String getExtra() {
        return extra;
    }
}

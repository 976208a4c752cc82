package com.lanvevo.f.n.d.message;

/**
 * Base of the history messages: the message id, its time and the peer it belongs to.
 */
public abstract class BaseMessage {
    private final long id;
    private final long time;
    private final String peerId;

    BaseMessage(long id, long time, String peerId) {
        this.id = id;
        this.time = time;
        this.peerId = peerId;
    }

    public final long getId() {
        return id;
    }

    public final long getTime() {
        return time;
    }

    public final String getPeerId() {
        return peerId;
    }
}

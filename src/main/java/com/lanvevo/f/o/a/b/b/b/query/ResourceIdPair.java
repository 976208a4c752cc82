package com.lanvevo.f.o.a.b.b.b.query;

/**
 * A room id and the id of one of its items, such as a message.
 */
public class ResourceIdPair {
    private final long rid;
    private final long nid;

    public ResourceIdPair(long rid, long nid) {
        this.rid = rid;
        this.nid = nid;
    }

    public long getRid() {
        return rid;
    }

    public long getNid() {
        return nid;
    }

    public long getChatId() {
        return rid;
    }

    public long getMessageId() {
        return nid;
    }
}

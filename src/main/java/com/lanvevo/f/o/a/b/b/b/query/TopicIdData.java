/*
 * Immutable holder of one topic id, fixed at construction.
 */
package com.lanvevo.f.o.a.b.b.b.query;

public final class TopicIdData {
    private final long topicId;

    public TopicIdData(long topicId) {
        this.topicId = topicId;
    }

    public long getTopicId() {
        return topicId;
    }
}

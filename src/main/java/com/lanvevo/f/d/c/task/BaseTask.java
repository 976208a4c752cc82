/*
 * Base Runnable for the load tasks. It holds the target id, timestamp and chat type, which are
 * fixed at construction and read by subclasses through final getters when they run.
 */
package com.lanvevo.f.d.c.task;

abstract class BaseTask implements Runnable {
    private final int chatType;
    private final long targetId, timestamp;

    BaseTask(long targetId, long timestamp, int chatType) {
        this.targetId = targetId;
        this.timestamp = timestamp;
        this.chatType = chatType;
    }

    final int getChatType() {
        return chatType;
    }

    final long getTargetId() {
        return targetId;
    }

    final long getTimestamp() {
        return timestamp;
    }
}

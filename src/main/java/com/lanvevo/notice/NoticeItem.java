/*
 * Holds one notice in a ChatNotice list: a fixed id and text plus a message type that expires.
 * setType schedules an ExpireTask on TaskDispatcher for as long as the type should show. When the
 * task runs, expire switches the type to UNKNOWN, so getPreview turns empty, and passes the item
 * to its callback, which ChatNotice uses to drop it.
 */
package com.lanvevo.notice;

import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.util.ValueConsumer;

public class NoticeItem {
    private final long id;
    private final String text;
    private MessageType type;
    private ValueConsumer<NoticeItem> callback;
    private ExpireTask timer;

    public NoticeItem(long id, String text) {
        this.id = id;
        this.text = text;
    }

    public long getId() {
        return id;
    }

    public MessageType getType() {
        return type;
    }

    public String getText() {
        return text;
    }

    public String getPreview() {
        return type == MessageType.UNKNOWN ? "" : PresenceManager.getInstance().formatStatus(type);
    }

    public void setCallback(ValueConsumer<NoticeItem> callback) {
        this.callback = callback;
    }

    public void setType(MessageType type) {
        // A repeated type is ignored, so the running timer keeps its original deadline.
        if (this.type != type) {
            this.type = type;

            // In milliseconds: TEXT gets 5000, the four media types get 30 * 1000 = 30000, and
            // anything else gets 0.
            long nextDuration;
            switch (type) {
                // 只显示文本类型的消息一段时间
                case TEXT:
                    nextDuration = 5000;
                    break;

                // 多媒体消息显示更久
                case IMAGE:
                case VIDEO:
                case SOUND:
                case FILE:
                    nextDuration = 30 * 1000L;
                    break;

                default:
                    nextDuration = 0;
                    break;
            }

            // Any earlier timer is cancelled before a new one is posted, so setType leaves at most
            // one pending ExpireTask per item.
            cancelTimer();
            if (nextDuration == 0) {
                // With no timer, the callback is cleared as well, so this item no longer reports
                // expiry until setCallback is called again.
                callback = null;
            } else {
                this.timer = new ExpireTask();
                TaskDispatcher.postDelayed(this.timer, nextDuration);
            }
        }
    }


    /**
     * Hands the old task to TaskDispatcher.cancel and forgets it, so no later setType can reach that
     * task again.
     */
    public void cancelTimer() {
        if (this.timer != null) {
            TaskDispatcher.cancel(this.timer);
            this.timer = null;
        }
    }

    private void expire() {
        // The type is set before the callback runs, so the owner already sees UNKNOWN; cancelTimer
        // afterwards only clears the reference to the task that just ran.
        this.type = MessageType.UNKNOWN;
        if (callback != null)
            callback.accept(this);
        cancelTimer();
    }

    private class ExpireTask implements Runnable {

        @Override
        public void run() {
            expire();
        }
    }
}

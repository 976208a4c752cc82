/*
 * Tracks one notice's id, text and message type, and times how long that type stays shown. setType
 * posts an expiry task to TaskDispatcher; when it runs, the type becomes UNKNOWN and the callback
 * is told. The timer logic matches NoticeItem's, but this class offers no getters for type or
 * text.
 */
package com.lanvevo.notice;

import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.util.ValueConsumer;

public class NoticeEntry {
    private final long id;
    private final String text;
    private MessageType type;
    private ValueConsumer<NoticeEntry> callback;
    private ExpireTask timer;

    public NoticeEntry(long id, String text) {
        this.id = id;
        this.text = text;
    }

    public long getId() {
        return id;
    }

    public String getPreview() {
        return type == MessageType.UNKNOWN ? "" : PresenceManager.getInstance().formatStatus(type);
    }

    public void setCallback(ValueConsumer<NoticeEntry> callback) {
        this.callback = callback;
    }

    public void setType(MessageType type) {
        // A call with the same type does nothing, so repeating an update does not restart the
        // timer.
        if (this.type != type) {
            this.type = type;

            // TEXT lasts 5 * 1000 = 5000 ms, IMAGE, VIDEO, SOUND and FILE last 30 * 1000 = 30000
            // ms, and every other type gets 0.
            long smsStatusDuration;
            switch (type) {
                // 只显示文本类型的消息一段时间
                case TEXT:
                    smsStatusDuration = 5 * 1000;
                    break;

                // 多媒体消息显示更久
                case IMAGE:
                case VIDEO:
                case SOUND:
                case FILE:
                    smsStatusDuration = 30 * 1000L;
                    break;

                default:
                    smsStatusDuration = 0;
                    break;
            }
            cancelTimer();
            if (smsStatusDuration == 0) {
                // A zero duration means no timer, and the callback is dropped too, so this entry
                // stops reporting expiry until setCallback is called again.
                callback = null;
            } else {
                this.timer = new ExpireTask();
                TaskDispatcher.postDelayed(this.timer, smsStatusDuration);
            }
        }
    }


    public void cancelTimer() {
        if (this.timer != null) {
            TaskDispatcher.cancel(this.timer);
            this.timer = null;
        }
    }

    private void expire() {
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

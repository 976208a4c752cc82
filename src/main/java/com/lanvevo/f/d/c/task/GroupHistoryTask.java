/*
 * Loads a page of group messages from ChatMessageService starting at start, wraps it in a
 * SessionBundle and sends it through ChatEventRegistry.dispatch.
 */
package com.lanvevo.f.d.c.task;

import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SessionBundle;
import com.lanvevo.event.dispatch.ChatEventRegistry;

import java.util.List;

public final class GroupHistoryTask extends ListLoadTask {
    private final long start;

    /**
     * The groupId argument is stored as BaseTask's timestamp and read back through getTimestamp.
     */
    public GroupHistoryTask(long targetId, long groupId, int chatType, long start) {
        super(targetId, groupId, chatType);
        this.start = start;
    }

    @Override
    protected List<GroupChatSession> loadItems() {
        // Passes target id, the stored timestamp, start and chat type, in that order, to
        // loadMessagePage.
        return this.getChatApi().loadMessagePage(getTargetId(), getTimestamp(), start, getChatType());
    }

    @Override
    public void run() {
        SessionBundle result = this.newResult(this.loadItems(), getTimestamp());
        ChatEventRegistry.getInstance().dispatch(result);
    }
}

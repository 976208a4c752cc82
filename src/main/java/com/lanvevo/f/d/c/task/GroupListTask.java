/*
 * Loads group history from ChatMessageService starting at start, wraps it in a SessionBundle and
 * sends it through ChatEventRegistry.dispatchRemove.
 */
package com.lanvevo.f.d.c.task;

import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SessionBundle;
import com.lanvevo.event.dispatch.ChatEventRegistry;

import java.util.List;

public final class GroupListTask extends ListLoadTask {
private final long start;

    /**
     * As in GroupHistoryTask, the groupId argument becomes BaseTask's timestamp.
     */
    public GroupListTask(long targetId, long groupId, int chatType, long start) {
        super(targetId, groupId, chatType);
        this.start = start;
    }

    @Override
    protected List<GroupChatSession> loadItems() {
        // loadHistory takes the same argument order as GroupHistoryTask's loadMessagePage.
        return this.getChatApi().loadHistory(getTargetId(), getTimestamp(), start, getChatType());
    }

    @Override
    public void run() {
        SessionBundle result = this.newResult(this.loadItems(), getTimestamp());
        ChatEventRegistry.getInstance().dispatchRemove(result);
    }
}

/*
 * Loads group messages that match a keyword from ChatMessageService, wraps them in a SessionBundle
 * and sends it through ChatEventRegistry.dispatchRemove.
 */
package com.lanvevo.f.d.c.task;

import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SessionBundle;
import com.lanvevo.event.dispatch.ChatEventRegistry;

import java.util.List;

public final class GroupSearchTask extends ListLoadTask {
    private final String keyword;

    public GroupSearchTask(long targetId, long timestamp, int chatType, String keyword) {
        super(targetId, timestamp, chatType);
        this.keyword = keyword;
    }

    @Override
    protected List<GroupChatSession> loadItems() {
        // Passes target id, timestamp, keyword and chat type, in that order, to loadMessagesByKey.
        return this.getChatApi().loadMessagesByKey(getTargetId(), getTimestamp(), keyword, getChatType());
    }

    @Override
    public void run() {
        // The bundle's timestamp is the same one used for the query.
        SessionBundle result = this.newResult(this.loadItems(), getTimestamp());
        ChatEventRegistry.getInstance().dispatchRemove(result);
    }
}

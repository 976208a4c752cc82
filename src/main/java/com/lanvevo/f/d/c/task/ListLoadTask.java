/*
 * Base for the group-chat load tasks. Subclasses implement loadItems against the
 * ChatMessageService singleton and wrap the result, together with a timestamp, in a SessionBundle
 * for dispatch.
 */
package com.lanvevo.f.d.c.task;

import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SessionBundle;
import com.lanvevo.chat.cache.ChatMessageService;

import java.util.List;

abstract class ListLoadTask extends BaseTask {
    ListLoadTask(long targetId, long groupId, int type) {
        super(targetId, groupId, type);
    }

    protected abstract List<GroupChatSession> loadItems();

    /**
     * The timestamp is passed separately; the subclasses pass their own getTimestamp value.
     */
    final SessionBundle newResult(List<GroupChatSession> items, long timestamp) {
        return new SessionBundle(items, timestamp);
    }

    final ChatMessageService getChatApi() {
        return ChatMessageService.getInstance();
    }
}

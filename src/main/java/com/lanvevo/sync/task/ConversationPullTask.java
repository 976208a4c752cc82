/*
 * Pulls the keys for one cursor range from ChatSessionManager, stores them through
 * SingleMessageHandler and records progress there. PullTask.startSync supplies the range; this
 * class decides between marking the chat complete and recording progress.
 */
package com.lanvevo.sync.task;

import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.chat.sync.handler.AbstractChatMessageStore;
import com.lanvevo.chat.sync.handler.SingleMessageHandler;
import com.alsara.lib.behind.client.pair.IdContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class ConversationPullTask extends PullTask {

    protected SingleMessageHandler getPullDelegate() {
        return SingleMessageHandler.getInstance();
    }

    @Override
    protected AbstractChatMessageStore getDelegate() {
        return getPullDelegate();
    }


    @Override
    protected void pullMessages(long chatId, long start, long end, int limit) {
        Map<Long, String> map = getFacade().listKeysInRange(chatId, start, end, limit);
        List<IdContent> list = new ArrayList<>();
        for (Map.Entry<Long, String> entry : map.entrySet()) {
            list.add(new IdContent(entry.getKey(), entry.getValue()));
        }
        SingleMessageHandler.getInstance().putEntries(chatId, list);
        // A page shorter than limit counts as exhausted: with limit 50, a page of 30 keys marks
        // the chat complete, while 50 keys from 1000 to 1049 call updateStatus(chatId, start,
        // 1000). With a positive limit the else branch only ever sees a non-empty map, which
        // Collections.min needs.
        if (limit > list.size()) {
            getPullDelegate().markComplete(chatId);
        } else {
            long index = Collections.min(map.keySet());
            getPullDelegate().updateStatus(chatId, start, index);
        }
    }

    private ChatSessionManager getFacade() {
        return ChatSessionManager.getInstance();
    }
}

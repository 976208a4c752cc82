/*
 * Counterpart of ConversationPullTask. It fetches CallRecordDetail values for a cursor range from
 * GroupChatManager, converts each one with TextMessageMapper, stores the results through
 * GroupMessageHandler and records completion or progress there.
 */
package com.lanvevo.sync.task;

import com.lanvevo.chat.message.convert.TextMessageMapper;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.chat.sync.handler.AbstractChatMessageStore;
import com.lanvevo.chat.sync.handler.GroupMessageHandler;
import com.alsara.corefeatures.call.history.CallRecordDetail;
import com.alsara.lib.behind.client.pair.IdContent;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public final class MessagePullTask extends PullTask {

    protected GroupMessageHandler getPullDelegate() {
        return GroupMessageHandler.getInstance();
    }


    @Override
    protected AbstractChatMessageStore getDelegate() {
        return getPullDelegate();
    }

    @Override
    protected void pullMessages(long chatId, long start, long end, int limit) {
        Map<Long, CallRecordDetail> map = getFacade().fetchMessageDetails(chatId, start, end, limit);
        List<IdContent> list = new ArrayList<>();
        // An entry that fails to map is logged and dropped. Completion is judged on the fetched
        // page size, so a dropped entry does not mark the chat complete early.
        for (Map.Entry<Long, CallRecordDetail> entry : map.entrySet()) {
            try {
                list.add(TextMessageMapper.toResolvedTextMessage(entry.getValue()));
            } catch (BankJsonException e) {
                Logger.logError(e);
            }
        }
        // The list may be empty when every entry failed to map; it is still handed to putEntries.
        GroupMessageHandler.getInstance().putEntries(chatId, list);
        if (limit > map.size()) {
            getPullDelegate().markComplete(chatId);
        } else {
            // The keys come from the fetched map, not the mapped list, so a dropped entry can
            // still set the bound: with limit 20 and 20 entries fetched with keys 500 to 519, two
            // of which fail to map, 18 are stored and updateStatus(chatId, start, 500) is called.
            long index = Collections.min(map.keySet());
            getPullDelegate().updateStatus(chatId, start, index);
        }
    }

    private GroupChatManager getFacade() {
        return GroupChatManager.getInstance();
    }
}

/*
 * Pages group chat messages for a MessageListView. loadData first shows locally cached records and
 * then requests a first page from MessageSync, while initView requests the next page starting from
 * the sequence of the last accumulated message. Results arrive on LoadResultCallback, which clears
 * the hasMore in-flight flag, appends the page to messages, saves the whole list through
 * GroupSyncPrimary and hands a time-grouped map to the view. setParams and deleteMessages forward
 * per-key values to a store and drop matching entries from messages.
 */
package com.lanvevo.g.chatroom;

import com.google.common.collect.ImmutableList;
import com.lanvevo.chatview.PagedPresenter;
import com.lanvevo.chat.logic.manager.sync.group.GroupSyncPrimary;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.chat.sync2.MessageSync;
import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatContactList;
import com.lanvevo.chat.view.MessageListView;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class GroupMessageLoader extends PagedPresenter {
    /**
     * Accumulates every page received during this presenter's lifetime; the sequence of its last
     * element is the cursor that initView sends.
     */
    private List<MessageList> messages = new ArrayList();

    public GroupMessageLoader(MessageListView view, long chatId) {
        super(view);
        // The chat id is stored as the conversationId, which every request and store call uses.
        conversationId = chatId;
    }

    @Override
    public void setParams(Map<String, Long> states) {
        // The store update is made once for the whole map, before any local removal.
        MessageSync.getInstance().updateStates(conversationId, states);
        for (Map.Entry<String, Long> record : states.entrySet()) {
            for (int i = 0; i < messages.size(); i++) {
                // Keys are matched against getLocalId; only the first matching entry is removed,
                // and a key with no match leaves the list unchanged.
                if (messages.get(i).getLocalId().equals(record.getKey())) {
                    messages.remove(i);
                    break;
                }
            }
        }
    }

    public void deleteMessages(Map<String, Long> marks) {
        for (Map.Entry<String, Long> data : marks.entrySet()) {
            // Each entry is passed to ChatFacade.renameChat with the conversation id before its
            // local copy is removed.
            ChatFacade.getInstance().renameChat(conversationId, data.getKey(), data.getValue());
            for (int i = 0; i < messages.size(); i++) {
                if (messages.get(i).getLocalId().equals(data.getKey())) {
                    messages.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public void loadData() {
        // hasMore is true while a request is outstanding, so a second call before the callback
        // runs returns at once.
        if (hasMore) return;
        hasMore = true;
        // Cached records reach the view synchronously, with hasMore reported false, before the
        // network page arrives.
        loadLocalMessages();
        BalanceRecord options = new BalanceRecord(conversationId, -1, pageSize);
        requestMessages(options);
    }

    @Override
    public void initView() {
        if (hasMore) return;
        hasMore = true;
        // For example, if the last held message has sequence 120, the request starts at 120; an
        // empty list sends -1, the same start that loadData uses.
        long minId = messages.isEmpty() ? -1 : messages.get(messages.size() - 1).getSequence();
        BalanceRecord options = new BalanceRecord(conversationId, minId, pageSize);
        requestMessages(options);
    }

    protected void showMessages(List<MessageList> items, boolean hasMore) {
        if (items != null && !items.isEmpty()) {
            messages.addAll(items);
        }
        // The whole accumulated list is grouped and saved, not just the new page, so the view
        // receives every message each time.
        LinkedHashMap<Long, List<MessageList>> ids = groupByTime(messages);
        GroupSyncPrimary.getInstance().saveGroups(conversationId, messages);
        getView().onMessagesLoaded(ids, hasMore);
    }

    private void requestMessages(BalanceRecord params) {
        MessageListener callback = new LoadResultCallback();
        MessageSync messageQuery = MessageSync.getInstance();
        messageQuery.saveSync(callback, params);
    }

    private void loadLocalMessages() {
        MessageSync manager = MessageSync.getInstance();
        List<MessageList> cache = manager.listRecords(conversationId);
        if (cache != null && cache.size() > 0) {
            LinkedHashMap<Long, List<MessageList>> ids = groupByTime(cache);
            getView().onMessagesLoaded(ids, false);
        }
    }

    private class LoadResultCallback implements MessageListener {
        @Override
        public void onMessage(BaseMessage result) {
            // Returning here leaves hasMore true, so later loadData and initView calls on this
            // presenter return early.
            if (!hasView()) {
                return;
            }
            hasMore = false;
            if (result.isSuccess()) {
                // A successful result is cast to ChatContactList; any other successful type would
                // throw ClassCastException.
                ChatContactList message = (ChatContactList) result;
                ImmutableList<MessageList> items = message.getContacts();
                showMessages(items, message.isLoaded());
            } else {
                // On failure the result code goes to the view, and messages is left as it was.
                getView().onLoadFailed(result.getResult());
            }
        }
    }
}

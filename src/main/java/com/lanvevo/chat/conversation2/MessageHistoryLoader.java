/*
 * Pages a conversation's messages into a MessageListView through ConversationSync and keeps the
 * received pages in pendingMessages. loadData first shows the locally stored records, then
 * requests the newest page with offset -1; initView instead requests the page after the last
 * pending message. Both use the inherited hasMore field as an in-flight guard: it is set before a
 * request and cleared by ResponseHandler, so calls made in between do nothing. Each successful
 * response is appended, and the whole pending list is regrouped by time and pushed to the view.
 */
package com.lanvevo.chat.conversation2;

import com.google.common.collect.ImmutableList;
import com.lanvevo.chatview.PagedPresenter;
import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.chat.sync2.ConversationSync;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatContactList;
import com.lanvevo.chat.view.MessageListView;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageHistoryLoader extends PagedPresenter {
    /**
     * Accumulates every page received; appendMessages regroups the full list each time, so the
     * view always gets all pending messages, not only the new page.
     */
    private List<MessageList> pendingMessages = new ArrayList<>();

    public MessageHistoryLoader(MessageListView view, long conversationId) {
        super(view);

        this.conversationId = conversationId;
    }

    @Override
    public void setParams(Map<String, Long> params) {
        // ConversationSync gets the whole map first; the pending list is pruned afterwards.
        ConversationSync.getInstance().updateStates(conversationId, params);

        for (Map.Entry<String, Long> entry : params.entrySet()) {
            // Removes at most one message per key, the first whose local id matches; the break
            // ends the index loop right after removal, so no element is skipped by the shift.
            for (int i = 0; i < pendingMessages.size(); i++) {
                MessageList message = pendingMessages.get(i);

                if (message.getLocalId().equals(entry.getKey())) {
                    pendingMessages.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public void loadData() {
        if (!this.hasMore) {
            this.hasMore = true;
            loadLocalHistory();
            requestHistory(-1);
        }
    }

    @Override
    public void initView() {
        if (!this.hasMore) {
            this.hasMore = true;
            requestHistory(pendingMessages.isEmpty() ? -1 : pendingMessages.get(pendingMessages.size() - 1).getId());
        }
    }

    protected void appendMessages(List<MessageList> items, boolean skip) {
        // A null or empty page adds nothing but still redraws the view.
        if (items != null && !items.isEmpty()) {
            pendingMessages.addAll(items);
        }

        LinkedHashMap<Long, List<MessageList>> map = groupByTime(pendingMessages);
        getView().onMessagesLoaded(map, skip);
    }

    private void requestHistory(final long offset) {
        ConversationSync.getInstance().saveSync(new ResponseHandler(), new BalanceRecord(conversationId, offset, pageSize));
    }

    private void loadLocalHistory() {
        List<MessageList> items = ConversationSync.getInstance().listRecords(conversationId);
        if (items != null && items.size() > 0) {
            LinkedHashMap<Long, List<MessageList>> map = groupByTime(items);
            getView().onMessagesLoaded(map, false);
        }
    }

    private class ResponseHandler implements MessageListener {

        @Override
        public void onMessage(final BaseMessage response) {
            // A response that arrives after the view is gone is ignored entirely, including the
            // hasMore reset.
            if (hasView()) {
                hasMore = false;

                if (response.isSuccess()) {
                    // A successful response is cast to ChatContactList, and its isLoaded value is
                    // passed on as the skip flag.
                    ChatContactList list = (ChatContactList) response;
                    ImmutableList<MessageList> items = list.getContacts();

                    appendMessages(items, list.isLoaded());
                } else {
                    getView().onLoadFailed(response.getResult());
                }
            }
        }
    }
}

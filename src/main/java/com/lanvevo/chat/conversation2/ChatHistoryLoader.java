/*
 * Loads and pages one conversation's message history into a HistoryView through ChatQuery.
 * initView shows the first 50 messages at once, grouped by time, and loadData asks for the next
 * page of 50 after the last message held. The inherited loading flag guards loadData: while it is
 * set, further calls do nothing. setParams writes each key's value through ChatMessageFacade and
 * then removes the message with that key from the list.
 */
package com.lanvevo.chat.conversation2;

import com.google.common.collect.ImmutableList;
import com.lanvevo.chatview.ChatListPresenter;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.chat.query.ChatQuery;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.chat.view.HistoryView;

import java.util.ArrayList;
import java.util.Map;

public class ChatHistoryLoader extends ChatListPresenter {
    private long conversationId;

    public ChatHistoryLoader(HistoryView view, long chatId) {
        super(view);

        this.conversationId = chatId;
    }

    @Override
    protected void initView() {
        // Fetched synchronously and handed to the view at once, grouped by time.
        ImmutableList items = messageService().listMessages(conversationId, 50);
        getView().onHistoryLoaded(groupByTime(new ArrayList(items)), true, true);
    }

    private ChatQuery messageService() {
        return ChatQuery.getInstance();
    }

    @Override
    public void loadData() {
        if (!this.loading) {
            this.loading = true;
            // An empty list sends -1 as the cursor; otherwise the id of the last message held is
            // sent.
            requestPage(messages.isEmpty() ? -1 : messages.get(messages.size() - 1).getId());
        }
    }

    private void requestPage(long messageId) {
        // The page result is delivered to a new MessageCallback.
        messageService().queryMessage(new MessageCallback(), new BalanceRecord(conversationId, messageId, 50));
    }

    @Override
    public void setParams(Map<String, Long> params) {
        for (Map.Entry<String, Long> entry : params.entrySet()) {
            ChatMessageFacade.getInstance().updateContent(conversationId, entry.getKey(), entry.getValue());
            removeMessage(entry.getKey());
        }
    }
}

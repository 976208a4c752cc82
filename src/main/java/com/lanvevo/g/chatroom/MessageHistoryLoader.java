/*
 * Loads text message history for one chat into a HistoryView. initView reads up to 50 stored
 * messages synchronously, groups them by time and reports them. loadData requests the next page of
 * 50 from MessageQuery, using the sequence of the last held message as its cursor. The loading
 * flag, the messages list, removeMessage and MessageCallback are inherited from ChatListPresenter.
 * setParams and saveDeliveredMarks forward each entry to ChatFacade and then remove the local
 * message with that key.
 */
package com.lanvevo.g.chatroom;

import com.google.common.collect.ImmutableList;
import com.lanvevo.chatview.ChatListPresenter;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.chat.query.MessageQuery;
import com.alsara.corefeatures.model.chat.message.TextMessage;
import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.lanvevo.chat.view.HistoryView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageHistoryLoader extends ChatListPresenter {
    /**
     * Identifies the chat for every store query and facade call.
     */
    private long chatId;

    public MessageHistoryLoader(HistoryView view, long id) {
        super(view);
        chatId = id;
    }

    @Override
    protected void initView() {
        ImmutableList<TextMessage> contacts = getMessageStore().listMessages(chatId, 50);
        ArrayList<TextMessage> data = new ArrayList(contacts);
        LinkedHashMap<Long, List<TextMessage>> ids = groupByTime(data);
        // Both flags are passed as a fixed true, whatever the store returned.
        getView().onHistoryLoaded(ids, true, true);
    }

    private MessageQuery getMessageStore() {
        return MessageQuery.getInstance();
    }

    @Override
    public void loadData() {
        // While loading is true, a second call returns without issuing another request.
        if (loading) return;
        loading = true;
        // For example, a last held sequence of 300 asks for messages from 300; with no messages
        // held the cursor is -1.
        long minId = messages.isEmpty() ? -1 : messages.get(messages.size() - 1).getSequence();
        requestHistory(minId);
    }

    private void requestHistory(long lastId) {
        ChatListPresenter.MessageCallback callback = new ChatListPresenter.MessageCallback();
        // The page size is 50, the same as in the synchronous read in initView.
        BalanceRecord params = new BalanceRecord(chatId, lastId, 50);
        getMessageStore().queryMessage(callback, params);
    }

    @Override
    public void setParams(Map<String, Long> states) {
        for (Map.Entry<String, Long> data : states.entrySet()) {
            // Each key is deleted from the store before its local copy is removed.
            ChatFacade.getInstance().deleteMessageByKey(chatId, data.getKey(), data.getValue());
            removeMessage(data.getKey());
        }
    }

    public void saveDeliveredMarks(Map<String, Long> stamps) {
        for (Map.Entry<String, Long> data : stamps.entrySet()) {
            // Same pattern as setParams, except that each entry goes to renameChat.
            ChatFacade.getInstance().renameChat(chatId, data.getKey(), data.getValue());
            removeMessage(data.getKey());
        }
    }
}

/*
 * Shows a chat's media records, grouped by time, in a MessageListView and passes record state
 * updates back to SyncQuery.
 */
package com.lanvevo.chat.conversation;

import com.lanvevo.chatview.PagedPresenter;
import com.lanvevo.chat.sync2.SyncQuery;
import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.chat.view.MessageListView;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MediaHistoryPresenter extends PagedPresenter {
    private long chatId;

    public MediaHistoryPresenter(MessageListView view, long chatId) {
        super(view);
        this.chatId = chatId;
    }

    @Override
    public void initView() {

    }

    @Override
    public void loadData() {
        // Reads every record for chatId from SyncQuery, groups them by time and hands the ordered
        // map to the view with true.
        LinkedHashMap<Long, List<MessageList>> groupedRecords = groupByTime(SyncQuery.getInstance().listRecords(chatId));
        getView().onMessagesLoaded(groupedRecords, true);
    }

    @Override
    public void setParams(Map<String, Long> params) {
        // Null or empty params do nothing; only the keys go to updateStates and the values are
        // ignored.
        if (params == null || params.isEmpty()) {
            return;
        }
        SyncQuery.getInstance().updateStates(chatId, new ArrayList<>(params.keySet()));
    }
}

/*
 * Base presenter for a chat history list. init prepares the view and then starts loading, and a
 * MessageCallback receives each result. A successful result is appended to the shared messages
 * list, and the whole list is then regrouped by day and pushed to the HistoryView. A failure is
 * reported to the view instead. Subclasses and the callback share the loading flag and the
 * messages list.
 */
package com.lanvevo.chatview;

import com.google.common.collect.ImmutableList;
import com.lanvevo.chat.view.HistoryView;
import com.lanvevo.f.o.a.b.b.a.c.a.ChatMessageList;
import com.lanvevo.presenter.BasePresenter;
import com.lanvevo.presenter.TimeUtil;
import com.alsara.corefeatures.model.chat.message.TextMessage;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 基类
 */

public abstract class ChatListPresenter extends BasePresenter<HistoryView> {

    /**
     * Cleared whenever a callback arrives while a view is attached, whether the result succeeded
     * or failed.
     */
    protected boolean loading = false;

    public ChatListPresenter(HistoryView view) {
        super(view);
    }

    /**
     * Grows with each appended page and shrinks only through removeMessage; every refresh regroups
     * this whole list, not just the newest page.
     */
    protected List<TextMessage> messages = new ArrayList<>();

    abstract protected void initView();

    public abstract void setParams(Map<String, Long> params);



    @Override
    public void init() {
        super.init();
        // initView runs before loadData, so the view is set up before any result can reach it.
        initView();
        loadData();
    }



    public abstract void loadData();

    public class MessageCallback implements MessageListener {
        @Override
        public void onMessage(BaseMessage message) {
            // Results that arrive after the view has gone are dropped, and loading keeps its
            // value.
            if (hasView()) {
                loading = false;
                if (message.isSuccess()) {
                    // A successful message must be a ChatMessageList; any other type throws
                    // ClassCastException here.
                    ChatMessageList baseMessage = (ChatMessageList) message;
                    appendMessages(baseMessage.getMessages(), baseMessage.isLoaded());
                } else {
                    getView().onLoadFailed(message.getResult());
                }
            }
        }
    }


    /**
     * Removes only the first message whose local id matches; if none matches, the list is
     * unchanged.
     */
    protected void removeMessage(String localId){
        for(int i = 0;i< messages.size();i++) {
            if(messages.get(i).getLocalId().equals(localId)) {
                messages.remove(i);
                return;
            }
        }
    }

    protected void appendMessages(ImmutableList<TextMessage> messageLists, boolean loaded) {
        if (messageLists != null && !messageLists.isEmpty()){
            messages.addAll(messageLists);
        }
        // A null or empty page still triggers a refresh, so the view receives the loaded flag even
        // when no messages arrived.
        getView().onHistoryLoaded(groupByTime(messages), loaded, false);
    }

    /**
     * Each bucket is keyed by the sequence of its first message, and a message joins the current
     * bucket only if TimeUtil.isSameDay holds against that key. For sequences a, b, c where a and
     * b share a day and c does not, the result is {a:[a,b], c:[c]}. Same-day messages separated by
     * another day's message land in separate buckets.
     */
    protected LinkedHashMap<Long,List<TextMessage>> groupByTime(List<TextMessage> messageLists){
        LinkedHashMap<Long, List<TextMessage>> groupedMessages = new LinkedHashMap<>();
        if (messageLists==null || messageLists.size()==0)
            return groupedMessages;

        long dateTime = 0;
        for (int i = 0; i < messageLists.size(); i++) {
            TextMessage  messageItem = messageLists.get(i);
            long sequence = messageItem.getSequence();
                if (groupedMessages.containsKey(dateTime) && TimeUtil.isSameDay(dateTime, sequence)) {
                    groupedMessages.get(dateTime).add(messageItem);
                } else {
                    List<TextMessage> dayMessages = new ArrayList<>();
                    dayMessages.add(messageItem);
                    groupedMessages.put(sequence,dayMessages);
                    dateTime = sequence;
                }
        }

        return groupedMessages;
    }


}

/*
 * Base presenter for a paged message list. It holds the conversation id, a page size of 50 and a
 * hasMore flag for subclasses. init starts loading right away, and groupByTime splits a list of
 * MessageList items into day buckets for display.
 */
package com.lanvevo.chatview;

import com.lanvevo.chat.view.MessageListView;
import com.lanvevo.f.n.d.message.MessageList;
import com.lanvevo.presenter.BasePresenter;
import com.lanvevo.presenter.TimeUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 基类
 */

public abstract class PagedPresenter extends BasePresenter<MessageListView> {


    public PagedPresenter(MessageListView view) {
        super(view);
    }

    protected long conversationId;
    /**
     * Defaults to 50; subclasses can read or change it.
     */
    protected int pageSize = 50;
    protected boolean hasMore = false;

    abstract public void initView();

    abstract public void loadData();


    abstract public void setParams(Map<String, Long> params);


    @Override
    public void init() {
        super.init();
        // Unlike ChatListPresenter, init here calls only loadData, so initView runs only if a
        // subclass calls it.
        loadData();
    }


    /**
     * Same bucketing as ChatListPresenter: each key is the sequence of a bucket's first item, and
     * an item starts a new bucket unless TimeUtil.isSameDay matches that key. Sequences a, b, c
     * where only a and b share a day give {a:[a,b], c:[c]}.
     */
    protected LinkedHashMap<Long,List<MessageList>> groupByTime(List<MessageList> messageLists){
        LinkedHashMap<Long, List<MessageList>> groupedMessages = new LinkedHashMap<>();
        if (messageLists==null || messageLists.size()==0)
            return groupedMessages;

        long dateTime = 0;
        for (int i = 0; i < messageLists.size(); i++) {
            MessageList  messageItem = messageLists.get(i);
            long sequence = messageItem.getSequence();
            if (groupedMessages.containsKey(dateTime) && TimeUtil.isSameDay(dateTime, sequence)) {
                groupedMessages.get(dateTime).add(messageItem);
            } else {
                List<MessageList> dayMessages = new ArrayList<>();
                dayMessages.add(messageItem);
                groupedMessages.put(sequence,dayMessages);
                dateTime = sequence;
            }
        }
        return groupedMessages;
    }



}

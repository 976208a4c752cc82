package com.lanvevo.chat.conversation;

import com.google.common.collect.ImmutableList;
import com.lanvevo.chatview.ChatListPresenter;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.chat.query.RemoteMessageQuery;
import com.lanvevo.f.n.d.message.AudioMessage;
import com.lanvevo.f.n.d.message.ChatMessage;
import com.lanvevo.chat.view.HistoryView;
import com.alsara.corefeatures.model.chat.message.TextMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class TextHistoryPresenter extends ChatListPresenter {
    private long roomId;

    public TextHistoryPresenter(HistoryView view, long roomId) {
        super(view);

        this.roomId = roomId;
    }

    @Override
    protected void initView() {
        // The first page is 50 messages. A page shorter than 50 means the history has no more to
        // load.
        ImmutableList<ChatMessage> chatMessages = getMessageService().listMessages(roomId, 50);
        messages.clear();
        // The converted list replaces messages, so clearing beforehand affects only the old list
        // object.
        messages = convertToChatMessages(chatMessages);
        boolean reachedEnd = messages.size() < 50;
        getView().onHistoryLoaded(groupByTime(messages), reachedEnd, true);

    }

    private RemoteMessageQuery getMessageService() {
        return RemoteMessageQuery.getInstance();
    }

    private List<TextMessage> convertToChatMessages(List<ChatMessage> queryMessages) {
        List<TextMessage> chatMessages = new ArrayList<>();
        for (int i = 0; i < queryMessages.size(); i++) {
            // Audio messages keep their audio URL, transcript and duration. Other types get empty
            // strings and 0 for those fields.
            if (queryMessages.get(i).getType() == ChatMessage.MessageType.AUDIO) {
                AudioMessage audioMessage = (AudioMessage) queryMessages.get(i);
                TextMessage textMessage = new TextMessage(
                        0,
                        audioMessage.getTime(),
                        audioMessage.getId(),
                        audioMessage.getPeerId(), audioMessage.getUrl(),
                        audioMessage.getSize(),
                        audioMessage.getLocalPath(),
                        null,
                        null,
                        audioMessage.getAudioUrl(),
                        audioMessage.getTranscript(),
                        audioMessage.getDurationSeconds(),
                        null,
                        audioMessage.getExtra(),
                        "");
                chatMessages.add(textMessage);

            } else {
                ChatMessage message = queryMessages.get(i);
                TextMessage textMessage = new TextMessage(0,
                        message.getTime(),
                        message.getId(),
                        message.getPeerId(),
                        message.getUrl(),
                        message.getSize(),
                        message.getLocalPath(),
                        null,
                        null,
                        "",
                        "",
                        0,
                        null,
                        message.getExtra(),
                        "");
                chatMessages.add(textMessage);
            }
        }
        return chatMessages;
    }

    @Override
    public void loadData() {
        // Paging needs an existing last message to anchor on. Before initView has loaded anything,
        // this does nothing.
        if (messages == null || messages.size() == 0) {
            return;
        }
        // The next page is requested from the timestamp of the last loaded message. The view is
        // then always told that the end has been reached.
        long time = messages.get(messages.size() - 1).getTimestamp();
        List<ChatMessage> chatMessages = getMessageService().listMessagesRange(roomId, time, 50);
        List<TextMessage> convertMessages = convertToChatMessages(chatMessages);
        messages.addAll(convertMessages);
        getView().onHistoryLoaded(groupByTime(messages), true, false);
    }

    @Override
    public void setParams(Map<String, Long> params) {
        // A null map throws here. Each key has its unread count updated and is then removed from
        // the list.
        for (Map.Entry<String, Long> param : params.entrySet()) {
            SecuredChatFacade.getInstance().updateUnreadCount(param.getKey(), param.getValue(), roomId);
            removeMessage(param.getKey());
        }
    }
}
